/*
 * Start screen that loads the conference and opens its sections. onCreate prepares the progress
 * dialog, a connectivity receiver and a shared click listener, sets up ConferenceService and asks
 * it for the conference. The service answers through receive, which stores the conference and
 * calls render. render enables the four section buttons only when the conference is loaded and
 * open, shows its name, address and dates, and wires each button to open MainActivity with the
 * conference and a tab name. While the screen is resumed, connectivity changes retry the load if
 * the network is up and nothing is loaded yet.
 */
package com.jalbetix.sberbankconference;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.jalbetix.sberbankconference.pojo.Conference;
import com.jalbetix.sberbankconference.service.ConferenceService;
import com.jalbetix.sberbankconference.util.P;

import java.util.Locale;

import org.jalbetix.ext.App;
import org.jalbetix.ext.dialogs.ISimpleDialogListener;
import org.jalbetix.ext.dialogs.ProgressDialogFragment;
import org.jalbetix.ext.dialogs.SimpleDialogFragment;
import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.rest.IReceiver;
import org.jalbetix.ext.util.Help;
import org.jalbetix.ext.util.Is;

public class HeadActivity extends FragmentActivity
		implements
			IReceiver,
			ISimpleDialogListener {

	/**
	 * The %s takes the device language code from Locale.getDefault, e.g. en.
	 */
	private final String URL_INFO = "http://event-portal.example/%s/about";

	private Conference conference;

	protected ProgressDialogFragment.ProgressDialogBuilder pd;
	/**
	 * Registered in onResume and unregistered in onPause, so it reacts only while the screen is in
	 * the foreground; the two calls must stay paired.
	 */
	private BroadcastReceiver newtworkStateChanged;
	private View.OnClickListener clickToMain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_head);

		// Lock rotation if it is set in configuration
		if (this.getResources().getBoolean(
				R.bool.portrait_only)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		FontsFactory.setFont("hl",
				getWindow().getDecorView(), R.id.ahLabel,
				R.id.ahBtnSchedulerLabel, R.id.ahBtnReadMore,
				R.id.ahBtnQuestionsLabel, R.id.ahBtnParticipantsLabel,
				R.id.ahBtnContactsLabel);

		// ========================= PROGRESS DIALOG
		pd = ProgressDialogFragment
				.createBuilder(App.getAppContext(), getSupportFragmentManager())
				.setMessage(R.string.msg_progress)
				.setTitle(R.string.lb_update).setCancelableOnTouchOutside(false)
				.setCancelable(false);
		// ========================= END PROGRESS DIALOG

		// ========================= RECEIVER TO CHANGE INTERNET STATE
		newtworkStateChanged = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Retries only while nothing is loaded, so once receive stores a conference,
				// further connectivity changes do nothing.
				if (App.isNetworkAvaible() && conference == null) {
					ConferenceService.getConference(HeadActivity.this);
				}
			}
		};
		// ========================= END RECEIVER TO CHANGE INTERNET STATE

		clickToMain = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// check if conference loaded
				if (conference != null) {
					Intent i = new Intent(HeadActivity.this, MainActivity.class);
					// The conference travels as a parcel. The tab name, e.g. questions for the
					// questions button, becomes the tab_questions tag in MainActivity.
					i.putExtra(P.PARAM_CONFERENCE, conference);
					i.putExtra(P.PARAM_TAB, getTabLabel(v));
					startActivity(i);
				}
			}
		};

		// SET UP CONFERENCE
		ConferenceService.setUp();

		if (conference == null) {
			ConferenceService.getConference(this);
		}

		// Renders the empty state at once: buttons disabled and the label blank until receive
		// delivers a conference.
		render();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Register Receiver
		registerReceiver(newtworkStateChanged, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onPause() {

		super.onPause();
		unregisterReceiver(newtworkStateChanged);
	}
	
	// tab to open in MainActivity
	private String getTabLabel(View v) {

		// Any other view id yields an empty string, which MainActivity takes as no tab to select.
		String tab = "";
		switch (v.getId()) {
			case R.id.ahBtnQuestions :
				tab = "questions";
				break;
			case R.id.ahBtnScheduler :
				tab = "scheduler";
				break;
			case R.id.ahBtnParticipants :
				tab = "participants";
				break;
			case R.id.ahBtnContacts :
				tab = "contacts";
				break;
			default :
				tab = "";
		}

		return tab;
	}

	public void onClickLabel(View v) {

	}

	private void render() {

		// render is also called from receive, so the view work is posted to the UI thread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// ENABELED/DISABLED MENU
				Help.setAllEnabled(getWindow().getDecorView(), conference != null
						&& conference.isOpen(), R.id.ahBtnContacts,
						R.id.ahBtnContactsLabel, R.id.ahBtnContactsImage,
						R.id.ahBtnParticipants, R.id.ahBtnParticipantsLabel,
						R.id.ahBtnParticipantsImage, R.id.ahBtnQuestions,
						R.id.ahBtnQuestionsLabel, R.id.ahBtnQuestionsImage,
						R.id.ahBtnScheduler, R.id.ahBtnSchedulerLabel,
						R.id.ahBtnSchedulerImage);

				// SET LABEL
				((TextView) findViewById(R.id.ahLabel)).setText((conference == null)
						? ""
						: conference.getName()
								+ "\n"
								+ conference.getAddress()
								+ "\n"
								+ conference.getDates());

				// SET BUTTON READ MORE
				findViewById(R.id.ahBtnReadMore)
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Opens the about page in the browser for the device language;
								// this button is wired whether or not a conference is loaded.
								Intent browserIntent = new Intent(
										Intent.ACTION_VIEW, Uri
												.parse(String
														.format(URL_INFO, Locale
																.getDefault()
																.getLanguage())));
								startActivity(browserIntent);
							}
						});

				findViewById(R.id.ahBtnContacts)
						.setOnClickListener(clickToMain);
				findViewById(R.id.ahBtnParticipants).setOnClickListener(clickToMain);
				findViewById(R.id.ahBtnQuestions).setOnClickListener(clickToMain);
				findViewById(R.id.ahBtnScheduler).setOnClickListener(clickToMain);
			}
		});
	}

	/*
	 * EXT INTERFACE
	 */

	@Override
	public void onBackPressed() {

		// Request code 42 links this dialog to onPositiveButtonClicked, which finishes only for
		// that code; the negative and neutral answers leave the screen open.
		SimpleDialogFragment
				.createBuilder(App.getAppContext(), getSupportFragmentManager())
				.setTitle(R.string.confirmation).setMessage(R.string.msg_exit)
				.setPositiveButtonText(R.string.positive_button)
				.setNegativeButtonText(R.string.negative_button)
				.setRequestCode(42).setTag("custom-tag").show();
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 42) {
			finish();
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {

	}

	/*
	 * Interface Receiver
	 */

	@Override
	public void receive(int resultCode, String message, Object obj) {

		// Only P.RESULT_CONFERENCE replaces the conference, and obj must then be a Conference or
		// the cast throws; other codes just show their message.
		if (resultCode == P.RESULT_CONFERENCE) {
			conference = (Conference) obj;
			render();
		}

		if (!Is.empty(message)) {
			App.showMessage(this, message);
		}
	}

	@Override
	public void startQuery(int resultCode) {
		pd.show(this, resultCode);
	}

	@Override
	public void endQuery(int resultCode) {
		pd.dismiss(this, resultCode);
	}

}
