/*
 * Exercises the questions tab and ActivityVote against the served data. The list test waits for
 * four rows and checks each row's number, status and enabled state. It then opens the vote screen
 * for the second row, votes through ConferenceService directly, and hands a result back so that
 * the list reloads and the row reads Answered. The vote test loads question 7 twice as separate
 * objects, votes with the first through the screen, then tries again with the second, which the
 * server refuses.
 */
package com.jalbetix.sberbankconference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbetix.sberbankconference.pojo.PackQuestions;
import com.jalbetix.sberbankconference.pojo.Question;
import com.jalbetix.sberbankconference.service.ConferenceService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuestionsTest extends Served {
	private static ListView loadedList(MainActivity main) {
		ListView list = (ListView) main.findViewById(R.id.fqList);
		// The served data has four questions; waiting on the count covers the asynchronous load.
		Host.await(() -> list.getCount() == 4);
		return list;
	}

	/**
	 * Each call runs its own getQuestions query, so two calls return separate Question objects
	 * with the same server state.
	 */
	private Question question(int id) {
		Host.Recorder r = new Host.Recorder();
		ConferenceService.getQuestions(conference, r);
		Host.await(() -> r.ended);
		return ((PackQuestions) r.obj).getResponse().get(id);
	}

	@Test
	public void listsTheQuestionsByNumberOpensTheVoteAndReloadsOnReturn() {
		MainActivity main = Host.main(conference, "questions");
		ListView list = loadedList(main);
		String[] statuses = { "Active", "Active", "Not started", "Completed" };
		for (int i = 0; i < 4; i++) {
			View row = row(list, i);
			// Rows follow question order, so row i shows number i + 1 after the prefix character.
			assertEquals("\u2116" + (i + 1), text(row, R.id.iqNum));
			assertEquals(statuses[i], text(row, R.id.iqStatus));
			// Only the two Active rows are enabled.
			assertEquals(i < 2, row.findViewById(R.id.iqQuestion).isEnabled());
		}

		// This clicks the second row. The vote screen is started for a result, so it is read with
		// getNextStartedActivityForResult.
		list.performItemClick(row(list, 1), 1, 1);
		ShadowActivity.IntentForResult vote = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityVote.class.getName(), vote.intent.getComponent().getClassName());
		Question q = vote.intent.getParcelableExtra("param_question");
		assertEquals(2, q.getNumber());

		Host.Recorder r = new Host.Recorder();
		// The first answer in the map's iteration order is picked and sent through the service,
		// standing in for the vote screen.
		q.vote(q.getAnswers().values().iterator().next());
		ConferenceService.vote(q, r);
		Host.await(() -> r.ended);
		// Once the result with code 800 is delivered, the test waits for the reloaded row to read
		// Answered and become disabled.
		shadowOf(main).receiveResult(vote.intent, 800, null);
		Host.await(() -> text(row(list, 1), R.id.iqStatus).equals("Answered"));
		assertFalse(row(list, 1).findViewById(R.id.iqQuestion).isEnabled());
	}

	/**
	 * Builds the row fresh from the adapter and compares the check icon's source resource with
	 * icon_check_active, so the result reflects the current picks.
	 */
	private static boolean checked(ListView answers, int position) {
		ImageView check = (ImageView) row(answers, position).findViewById(R.id.iaCheck);
		return shadowOf(check.getDrawable()).getCreatedFromResId() == R.drawable.icon_check_active;
	}

	private static ActivityVote vote(Question q) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActivityVote.class);
		return Host.open(ActivityVote.class, i.putExtra("param_question", q));
	}

	@Test
	public void singleChoiceVoteIsSentOnceAndASecondIsRefused() {
		Question first = question(7), second = question(7);
		ActivityVote screen = vote(first);
		ListView answers = (ListView) screen.findViewById(R.id.avList);
		View send = screen.findViewById(R.id.avBtnSend);
		assertEquals(first.getQuestion(), ((TextView) screen.findViewById(R.id.avQuestion)).getText().toString());
		assertFalse(send.isEnabled());

		// Picking position 0 and then position 1 leaves only 1 checked. A null view is enough
		// because only the position matters here.
		answers.performItemClick(null, 0, 0);
		answers.performItemClick(null, 1, 1);
		Host.await(send::isEnabled);
		assertFalse(checked(answers, 0));
		assertTrue(checked(answers, 1));

		send.performClick();
		// Success shows the success toast, marks the question Answered and disables send.
		Host.await(() -> screen.getString(R.string.msg_vote_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Answered", first.getStatusAsStr());
		assertFalse(send.isEnabled());

		// second still holds the state from before the vote, so the screen allows a pick and a
		// send. The server refuses it, the warn_question_voted toast appears, the pick is cleared
		// and send is disabled again.
		ActivityVote again = vote(second);
		ListView answersAgain = (ListView) again.findViewById(R.id.avList);
		answersAgain.performItemClick(null, 2, 2);
		Host.await(() -> again.findViewById(R.id.avBtnSend).isEnabled());
		again.findViewById(R.id.avBtnSend).performClick();
		Host.await(() -> again.getString(R.string.warn_question_voted).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(checked(answersAgain, 2));
		assertFalse(again.findViewById(R.id.avBtnSend).isEnabled());
	}
}
