package be.cyvarix.app2bizz.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionAskActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionResponseActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionResultActivity;
import be.cyvarix.app2bizz.activities.reusable.KioskActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.host.Device;

public class QuizTest extends AppTestCase {

	@Test
	public void quizAsksEachQuestionTellsRightOrWrongWithTheExplanationAndEndsWithScoreAndTime() throws Exception {
		serve("{" + tile(1, "quiz", "Quiz") + ","
				+ " \"quiz_groups\": [" + group(1, "Nos robots") + "],"
				+ " \"answers\": [{\"id\": 11, \"title\": \"2 ha\"}, {\"id\": 12, \"title\": \"4 ha\"}],"
				+ " \"quizzs\": [{\"id\": 1, \"content\": \"<p>Le RM 24 tond-il seul ?</p>\", \"boolean_response\": true, \"response_type\": 0,"
				+ " \"why\": \"<p>Il est autonome.</p>\", \"visible\": true, \"position\": 1, \"quiz_group\": {\"id\": 1}},"
				+ " {\"id\": 2, \"content\": \"<p>Quelle surface ?</p>\", \"response_type\": 1, \"answers\": [{\"id\": 11}, {\"id\": 12}],"
				+ " \"response\": {\"id\": 12}, \"why\": \"<p>Jusqu'à 4 ha.</p>\", \"visible\": true, \"position\": 2, \"quiz_group\": {\"id\": 1}},"
				// a hidden question is not asked
				+ " {\"id\": 3, \"content\": \"<p>Brouillon ?</p>\", \"boolean_response\": true, \"response_type\": 0, \"visible\": false, \"position\": 0, \"quiz_group\": {\"id\": 1}}]}");
		MainActivity dashboard = startTo(MainActivity.class);
		Device.click(dashboard, "Quiz");
		// the kiosk of one group opens it at once
		assertTrue(Device.follow(5000) instanceof KioskActivity);
		QuestionActivity quiz = (QuestionActivity) Device.follow(5000);

		// a yes/no question, answered right
		QuestionAskActivity ask = (QuestionAskActivity) Device.follow(5000);
		// The hidden question has position 0 and would come first, yet the count reads 1/2. It is
		// therefore left out of both the order and the total.
		assertEquals("1/2", text(ask, R.id.question_count));
		assertTrue(html(ask, R.id.question_web).contains("Le RM 24 tond-il seul ?"));
		Device.click(ask, "Oui");
		Device.giveBack(quiz, ask);
		QuestionResponseActivity response = (QuestionResponseActivity) Device.follow(5000);
		assertEquals("Bonne réponse", text(response, R.id.response_result_text));
		// The rate is right answers over questions answered so far: 1 of 1 gives 100%.
		assertEquals("100%", text(response, R.id.response_rate));
		assertTrue(html(response, R.id.response_explanation).contains("Il est autonome."));
		response.findViewById(R.id.response_next).performClick();
		Device.giveBack(quiz, response);

		// a multiple-choice question, answered wrong
		ask = (QuestionAskActivity) Device.follow(5000);
		assertEquals("2/2", text(ask, R.id.question_count));
		List<String> texts = Device.visibleTexts(ask);
		assertTrue(texts.toString(), texts.contains("2 ha") && texts.contains("4 ha"));
		// The served response is answer 12, 4 ha, so choosing 2 ha is wrong.
		Device.click(ask, "2 ha");
		Device.giveBack(quiz, ask);
		response = (QuestionResponseActivity) Device.follow(5000);
		assertEquals("Mauvaise réponse", text(response, R.id.response_result_text));
		// After 1 right answer out of 2, the rate falls to 50%, which is also the final score
		// shown on the result screen.
		assertEquals("50%", text(response, R.id.response_rate));
		assertTrue(html(response, R.id.response_explanation).contains("Jusqu'à 4 ha."));
		response.findViewById(R.id.response_next).performClick();
		Device.giveBack(quiz, response);

		QuestionResultActivity result = (QuestionResultActivity) Device.follow(5000);
		assertEquals("Nos robots", text(result, R.id.result_groupName));
		assertEquals("50%", text(result, R.id.result_rate));
		// The time reads as minutes, one quote, a space, seconds and two quotes, for example 0'
		// 12''.
		assertTrue(text(result, R.id.result_time), text(result, R.id.result_time).matches("\\d+' \\d+''"));
		// QuestionActivity finishes itself once the result screen has been started.
		assertTrue(quiz.isFinishing());
	}

	@Test
	public void aSurveyQuestionSentWithoutAnswersHasOkAndAGroupWithNoVisibleQuestionAsksNothing() throws Exception {
		serve("{\"quiz_groups\": [" + group(1, "Sondage") + ", " + group(2, "Brouillons") + "],"
				+ " \"quizzs\": [{\"id\": 1, \"content\": \"<p>Votre avis ?</p>\", \"response_type\": 1, \"visible\": true, \"position\": 1, \"quiz_group\": {\"id\": 1}},"
				+ " {\"id\": 2, \"content\": \"<p>Brouillon</p>\", \"response_type\": 0, \"visible\": false, \"position\": 1, \"quiz_group\": {\"id\": 2}}]}");
		startTo(MainActivity.class);
		// The intent is built from the app URL with AppUtils.getIntentForUrl, with no dashboard
		// tile involved.
		Device.launch(QuestionActivity.class, AppUtils.getIntentForUrl(RuntimeEnvironment.getApplication(), "app://quiz_group/1"));
		QuestionAskActivity ask = (QuestionAskActivity) Device.follow(5000);
		// A multiple-choice question served without answers is shown with only an OK button.
		assertTrue(Device.visibleTexts(ask).contains("OK"));

		QuestionActivity quiz = Device.launch(QuestionActivity.class, AppUtils.getIntentForUrl(RuntimeEnvironment.getApplication(), "app://quiz_group/2"));
		// With its only question hidden, group 2 has nothing to ask. QuestionActivity finishes at
		// once and shows a toast, and no activity is started within 500 ms.
		assertTrue(quiz.isFinishing());
		assertTrue(Device.texts(ShadowToast.getLatestToast().getView()).contains("Aucune Question pour ce groupe"));
		assertNull(Device.nextStarted(500));
	}

	private static String text(Activity activity, int id) {
		return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
	}

	private static String html(Activity activity, int id) {
		return shadowOf((WebView) activity.findViewById(id)).getLastLoadDataWithBaseURL().data;
	}
}
