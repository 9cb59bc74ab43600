/*
 * Sets up the runs shared by the tests. Starting a server first sets a fixed device id on
 * Robolectric's TelephonyManager; the server can also be built from conference JSON edited by the
 * caller. conference() loads the conference through ConferenceService and a Recorder the way the
 * head screen does, and open builds an activity from a given intent. await is the common way to
 * wait for work done on network threads: it idles the main looper so posted callbacks run, then
 * polls a condition for up to ten seconds.
 */
package com.jalbetix.sberbankconference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.service.ConferenceService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.function.UnaryOperator;

import org.jalbetix.ext.rest.IReceiver;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stub.server.ConferenceServer;

/**
 * The host's part of a run: the stand-in server, the device's IMEI, and waiting for the app's
 * network threads while the main looper runs.
 */
public final class Host {
	/**
	 * Set as the device id before each server start.
	 */
	public static final String IMEI = "356938035643809";

	public static ConferenceServer start() throws IOException {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		return ConferenceServer.start();
	}

	/**
	 * The stand-in on its data file as changed by edit.
	 */
	public static ConferenceServer start(UnaryOperator<String> edit) throws IOException {
		// Calling start() sets the device id. The server it returns is stopped at once, so only
		// the one built from the edited JSON answers.
		start().stop();
		// The data file is read relative to the working directory as UTF-8 and passed through edit
		// before the server gets it.
		ConferenceServer server = new ConferenceServer(edit.apply(new String(Files.readAllBytes(Paths.get("stubs/server/data/conference.json")), "UTF-8")));
		server.route();
		return server;
	}

	/**
	 * The conference as the head screen gets it.
	 */
	public static Conference conference() {
		Recorder receiver = new Recorder();
		ConferenceService.setUp();
		ConferenceService.getConference(receiver);
		// Waits until endQuery has fired. On a failed query obj stays null, so this returns null.
		await(() -> receiver.ended);
		return (Conference) receiver.obj;
	}

	/**
	 * MainActivity as the head screen's menu opens it.
	 */
	public static MainActivity main(Conference conference, String tab) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		return open(MainActivity.class, i.putExtra("param_conference", conference).putExtra("param_tab", tab));
	}

	public static <A extends Activity> A open(Class<A> screen, Intent started) {
		return Robolectric.buildActivity(screen, started).setup().get();
	}

	/**
	 * Keeps only the latest value from each callback. ended is set on endQuery and never reset, so
	 * one recorder serves a single query. The fields are volatile so that await's polling on the
	 * test thread sees writes made by network threads.
	 */
	public static class Recorder implements IReceiver {
		public volatile int started, code;
		public volatile String message;
		public volatile Object obj;
		public volatile boolean ended;

		@Override
		public void startQuery(int resultCode) {
			started = resultCode;
		}

		@Override
		public void receive(int resultCode, String message, Object obj) {
			code = resultCode;
			this.message = message;
			this.obj = obj;
		}

		@Override
		public void endQuery(int resultCode) {
			ended = true;
		}
	}

	/**
	 * The deadline is ten seconds from the call, and the condition is checked about every 10 ms.
	 * The condition is read after each idle so that results posted to the main thread are visible.
	 * Both a timeout and an interrupt surface as AssertionError.
	 */
	public static void await(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
