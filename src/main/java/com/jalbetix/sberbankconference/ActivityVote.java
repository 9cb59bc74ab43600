/*
 * Lets the user answer one question passed as a parcel in the extras. Tapping an answer calls
 * question.vote while canVote allows it, and update then refreshes the list and the send button.
 * The send button hands the question to ConferenceService.vote with this activity as receiver. The
 * service reports through startQuery and endQuery, which show and hide a progress dialog, and
 * through receive, which commits the pending vote on P.RESULT_VOTE or rolls it back on any other
 * code.
 */
package com.jalbetix.sberbankconference;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.adapter.AnswersAdapter;
import com.jalbetix.sberbankconference.pojo.Answer;
import com.jalbetix.sberbankconference.pojo.Question;
import com.jalbetix.sberbankconference.service.ConferenceService;
import com.jalbetix.sberbankconference.util.P;

import org.jalbetix.ext.App;
import org.jalbetix.ext.dialogs.ProgressDialogFragment;
import org.jalbetix.ext.factory.FontsFactory;
import org.jalbetix.ext.rest.IReceiver;
import org.jalbetix.ext.util.Is;

public class ActivityVote extends ABarActivity implements IReceiver {

	private Question question;
	/**
	 * Progress dialog that cannot be cancelled by the user; startQuery and endQuery show and
	 * dismiss it with the same result code.
	 */
	private ProgressDialogFragment.ProgressDialogBuilder pd;
	private TextView sendBtn;
	private AnswersAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vote);

		question = data.getParcelable(P.PARAM_QUESTION);

		FontsFactory.setFont("hm",
				getWindow().getDecorView(), R.id.avQuestion);

		// ========================= PROGRESS DIALOG
		pd = ProgressDialogFragment
				.createBuilder(App.getAppContext(), getSupportFragmentManager())
				.setMessage(R.string.msg_progress).setTitle(R.string.lb_update)
				.setCancelableOnTouchOutside(false).setCancelable(false);
		// ========================= END PROGRESS DIALOG

		((TextView) findViewById(R.id.avQuestion)).setText(question
				.getQuestion());

		sendBtn = (TextView) findViewById(R.id.avBtnSend);

		// Reflects canSend now and after every update; the click handler checks canSend again
		// before sending.
		sendBtn.setEnabled(question.canSend());

		sendBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (question.canSend()) {
					ConferenceService.vote(question, ActivityVote.this);
				}
			}
		});

		ListView lv = (ListView) findViewById(R.id.avList);

		adapter = new AnswersAdapter(this, question);

		// The transparent selector hides the list's default press highlight.
		lv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		lv.setAdapter(adapter);

		((TextView) customNav.findViewById(R.id.bmlabel))
				.setText(R.string.lb_vote);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps are ignored while canVote is false; otherwise the tapped Answer is recorded
				// on the question before the refresh.
				if (question.canVote()) {
					Answer answer = (Answer) parent
							.getItemAtPosition(position);
					question.vote(answer);
					update();
				}
			}
		});

	}

	@Override
	public void finish() {

		// the result has to be set before finishing to reach the caller
		setResult(800);
		super.finish();
	}

	/**
	 * Wrapped in runOnUiThread so that receive may call it from any thread.
	 */
	private void update() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				sendBtn.setEnabled(question.canSend());
				adapter.notifyDataSetChanged();
			}
		});
	}

	/*
	 * Interface Receiver
	 */

	@Override
	public void receive(int resultCode, String message, Object obj) {

		// Any result code other than P.RESULT_VOTE rolls the pending vote back. Both paths refresh
		// the view, and a non-empty message from the service is shown afterwards.
		if (resultCode == P.RESULT_VOTE) {
			question.commit();
			App.showMessage(this, R.string.msg_vote_success);
		} else {
			question.rollback();
		}

		update();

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
