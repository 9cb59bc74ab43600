/*
 * Tabbed screen for the conference sections. A FragmentTabHost holds four tabs (questions,
 * scheduler, participants and contacts), each with a custom indicator, and the action bar label
 * follows the selected tab. The tab named in the extras is selected last, after the change
 * listener is installed, so the label matches the tab that opens.
 */
package com.jalbetix.sberbankconference;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.jalbetix.sberbankconference.fragment.FragmentContacts;
import com.jalbetix.sberbankconference.fragment.FragmentParticipants;
import com.jalbetix.sberbankconference.fragment.FragmentQuestions;
import com.jalbetix.sberbankconference.fragment.FragmentsScheduler;
import com.jalbetix.sberbankconference.util.P;

import org.jalbetix.ext.dialogs.ISimpleDialogListener;
import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.util.Is;

public class MainActivity extends ABarActivity implements ISimpleDialogListener {

	private FragmentTabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_main);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must run before addTab; tab fragments are placed in realtabcontent.
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// Tab Questions
		tabHost.addTab(tabHost.newTabSpec("tab_questions")
				.setIndicator(
						createTab(tabHost,
								R.drawable.selector_btn_tab_questions,
								R.string.lb_questions)),
				FragmentQuestions.class, null);
		// Tab Scheduler
		tabHost.addTab(tabHost.newTabSpec("tab_scheduler")
				.setIndicator(
						createTab(tabHost,
								R.drawable.selector_btn_tab_scheduler,
								R.string.lb_scheduler)),
				FragmentsScheduler.class, null);
		// Tab Participants
		tabHost.addTab(tabHost.newTabSpec("tab_participants")
				.setIndicator(
						createTab(tabHost,
								R.drawable.selector_btn_tab_participants,
								R.string.lb_participants)),
				FragmentParticipants.class, null);
		// Tab Contacts
		tabHost.addTab(tabHost.newTabSpec("tab_contacts")
				.setIndicator(
						createTab(tabHost,
								R.drawable.selector_btn_tab_contacts,
								R.string.lb_contacts)), FragmentContacts.class,
				null);

		// Plain section name from HeadActivity, e.g. scheduler, which becomes the tag
		// tab_scheduler below.
		String tab = data.getString(P.PARAM_TAB);

		((TextView) customNav.findViewById(R.id.bmlabel))
				.setText(R.string.lb_questions);

		// Maps each tab tag to its bar label; an unrecognised tag leaves the label unchanged.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("tab_questions")) {
					((TextView) customNav.findViewById(R.id.bmlabel))
							.setText(R.string.lb_questions);
				} else if (tabId.equals("tab_scheduler")) {
					((TextView) customNav.findViewById(R.id.bmlabel))
							.setText(R.string.lb_scheduler);
				} else if (tabId.equals("tab_participants")) {
					((TextView) customNav.findViewById(R.id.bmlabel))
							.setText(R.string.lb_participants);
				} else if (tabId.equals("tab_contacts")) {
					((TextView) customNav.findViewById(R.id.bmlabel))
							.setText(R.string.lb_contacts);
				}
			}
		});

		// An empty tab keeps the first tab, questions, whose label was set above.
		if (!Is.empty(tab)) {
			tabHost.setCurrentTabByTag("tab_" + tab);
		}
	}

	/**
	 * Inflates tab_indicator against the tab widget without attaching it, so the widget's layout
	 * params apply while the host adds the view itself.
	 */
	private View createTab(FragmentTabHost tabHost, int iconId, int label) {

		View tabIndicator = LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tabHost.getTabWidget(), false);

		((ImageView) tabIndicator.findViewById(R.id.tiIcon))
				.setImageResource(iconId);
		((TextView) tabIndicator.findViewById(R.id.tiLabel)).setText(label);

		FontsFactory.setFont("hl", tabIndicator,
				R.id.tiLabel);

		return tabIndicator;
	}

	/*
	 * INTERFACE ISimpleDialogListener
	 */

	@Override
	public void onPositiveButtonClicked(int requestCode) {}

	/**
	 * These dialog callbacks do nothing on this screen.
	 */
	@Override
	public void onNegativeButtonClicked(int requestCode) {}

	@Override
	public void onNeutralButtonClicked(int requestCode) {}
}
