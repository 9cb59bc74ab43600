/*
 * Base class for screen tests. Before each test it starts a server and loads the conference
 * through Host.conference, and after each test it stops the server. The helpers read the text of a
 * view by id and build list rows.
 */
package com.jalbetix.sberbankconference;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.pojo.Conference;

import org.junit.After;
import org.junit.Before;

import stub.server.ConferenceServer;

/**
 * Screens against a fresh stand-in, with the conference loaded as the head screen loads it.
 */
public abstract class Served {
	protected ConferenceServer server;
	protected Conference conference;

	@Before
	public void serve() throws Exception {
		server = Host.start();
		conference = Host.conference();
	}

	@After
	public void stop() {
		server.stop();
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Passing no recycled view makes the adapter build a new row, so the row always shows the
	 * adapter's current data.
	 */
	protected static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
