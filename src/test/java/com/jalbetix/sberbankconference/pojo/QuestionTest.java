/*
 * Tests Question's pick and state rules on objects read from JSON the same way server data is
 * read. A single-choice question keeps at most one pick, a multiple-choice question keeps every
 * pick, and picking an answer again removes it. Only an active question not yet voted can be voted
 * on. commit ends voting but keeps the picks, and rollback clears them.
 */
package com.jalbetix.sberbankconference.pojo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.annotate.JsonMethod;
import org.codehaus.jackson.map.ObjectMapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest {

	/** A question with answers 1, 2, 3, read as the app reads the server's JSON. */
	static Question question(int type, int status, int isVote) throws Exception {
		String json = "{\"id\":4,\"number\":1,\"question\":\"Q\",\"type\":" + type + ",\"status\":" + status + ",\"is_vote\":" + isVote
				+ ",\"answers\":{\"1\":{\"id\":1,\"answer\":\"a\"},\"2\":{\"id\":2,\"answer\":\"b\"},\"3\":{\"id\":3,\"answer\":\"c\"}}}";
		// Field visibility ANY lets Jackson fill private fields directly, without setters.
		return new ObjectMapper().setVisibility(JsonMethod.FIELD, JsonAutoDetect.Visibility.ANY).readValue(json, Question.class);
	}

	private static void pick(Question q, int... ids) {
		for (int id : ids)
			q.vote(q.getAnswers().get(id));
	}

	@Test
	public void singleChoiceKeepsOnePick() throws Exception {
		Question q = question(Question.TYPE_SINGLE, Question.STATE_ACTIVE, 0);
		assertFalse(q.canSend());
		// Picking 1 and then 2 leaves "2", because the second pick replaces the first.
		pick(q, 1, 2);
		assertEquals("2", q.getAnswersIdAsString());
		assertTrue(q.canSend());
		// Picking 2 again removes it, leaving "" and making canSend false.
		pick(q, 2);
		assertEquals("", q.getAnswersIdAsString());
		assertFalse(q.canSend());
	}

	@Test
	public void multipleChoiceKeepsEveryPick() throws Exception {
		Question q = question(Question.TYPE_MULTIPLE, Question.STATE_ACTIVE, 0);
		pick(q, 1, 3);
		assertEquals("1,3", q.getAnswersIdAsString());
		// Picking 1 again removes it from "1,3", leaving "3".
		pick(q, 1);
		assertEquals("3", q.getAnswersIdAsString());
		assertTrue(q.canSend());
	}

	@Test
	public void onlyAnActiveQuestionNotYetVotedCanBeVotedOn() throws Exception {
		assertTrue(question(Question.TYPE_SINGLE, Question.STATE_ACTIVE, 0).canVote());
		assertFalse(question(Question.TYPE_SINGLE, Question.STATE_ACTIVE, 1).canVote());
		assertFalse(question(Question.TYPE_SINGLE, Question.STATE_NOTACTIVE, 0).canVote());
		Question completed = question(Question.TYPE_SINGLE, Question.STATE_COMPLETED, 0);
		// On a completed question the pick has no effect, so the ids stay empty.
		pick(completed, 1);
		assertEquals("", completed.getAnswersIdAsString());
		assertEquals("Completed", completed.getStatusAsStr());
	}

	@Test
	public void commitEndsVotingAndKeepsThePicks() throws Exception {
		Question q = question(Question.TYPE_SINGLE, Question.STATE_ACTIVE, 0);
		pick(q, 3);
		q.commit();
		assertFalse(q.canVote());
		assertEquals("3", q.getAnswersIdAsString());
		assertEquals("Answered", q.getStatusAsStr());
	}

	@Test
	public void rollbackClearsThePicksSoTheNextPickStandsAlone() throws Exception {
		Question q = question(Question.TYPE_SINGLE, Question.STATE_ACTIVE, 0);
		pick(q, 1);
		// After rollback the next pick of 2 gives "2" on its own, with no earlier pick to replace.
		q.rollback();
		assertEquals("", q.getAnswersIdAsString());
		assertFalse(q.canSend());
		pick(q, 2);
		assertEquals("2", q.getAnswersIdAsString());
	}
}
