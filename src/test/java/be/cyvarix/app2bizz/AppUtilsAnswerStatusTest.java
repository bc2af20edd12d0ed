/*
 * Checks AppUtils.getAnswerStatus, which takes a chosen answer, a Quizz and a question type and
 * tells whether the answer is right.
 */
package be.cyvarix.app2bizz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;

import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.Quizz;

public class AppUtilsAnswerStatusTest {

	@Test
	public void yesNoQuestionsAreRightWhenTheButtonMatchesTheBooleanResponse() {
		Quizz yes = quizz(true, null);
		Quizz no = quizz(false, null);
		Quizz unset = quizz(null, null);
		// For boolean questions YES is right only when boolean_response is true, and NO only when
		// it is false. An unset response makes both wrong, and a null answer is wrong.
		assertEquals(Arrays.asList(true, false, false, true, false, false, false),
				Arrays.asList(status(Answer.YES, yes), status(Answer.NO, yes), status(Answer.YES, no), status(Answer.NO, no),
						status(Answer.YES, unset), status(Answer.NO, unset), AppUtils.getAnswerStatus(null, yes, Answer.TYPE_BOOLEAN)));
	}

	@Test
	public void multipleChoiceQuestionsAreRightOnlyForTheirResponseAndOtherTypesNever() {
		Quizz quizz = quizz(null, 12);
		assertEquals(true, AppUtils.getAnswerStatus(12, quizz, Answer.TYPE_NORMAL));
		assertEquals(false, AppUtils.getAnswerStatus(11, quizz, Answer.TYPE_NORMAL));
		// Type 3 is neither of the two answer types, so even the matching id 12 gives false.
		assertEquals(false, AppUtils.getAnswerStatus(12, quizz, 3));
	}

	private static Boolean status(String answer, Quizz quizz) {
		// Answer.YES and Answer.NO are strings, turned into the Integer answer that
		// getAnswerStatus takes.
		return AppUtils.getAnswerStatus(Integer.valueOf(answer), quizz, Answer.TYPE_BOOLEAN);
	}

	/**
	 * Sets only the two response fields that getAnswerStatus reads.
	 */
	private static Quizz quizz(Boolean booleanResponse, Integer responseId) {
		Quizz quizz = new Quizz();
		quizz.boolean_response = booleanResponse;
		quizz.response_id = responseId;
		return quizz;
	}
}
