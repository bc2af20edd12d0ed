/*
 * Runs a quiz over the visible questions of one group, passed by id in the launching intent. Each
 * question goes through two child screens started for a result: the ask screen (request 1) returns
 * the chosen answer id, which is scored here, then the response screen (request 2) shows the
 * verdict and the running percentage. `currentQuizz` and `rightCount` carry progress across these
 * round trips, and `currentQuizz` moves forward only after a response screen is started. When no
 * questions remain, the total score and elapsed time go to the result screen and this activity
 * finishes.
 */
package be.cyvarix.app2bizz.activities.questions;

import android.content.Intent;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Quizz;

import java.sql.SQLException;
import java.util.ArrayList;

import org.holoeverywhere.widget.Toast;

public class QuestionActivity extends App2BizzSherlockActivity {
	/**
	 * Texte du bouton info dans la bar de navigation
	 */
	String title;
	/**
	 * Toutes les questions possibles
	 */
	ArrayList<Quizz> quizzes;
	/**
	 * Le question a afficher
	 */
	Integer currentQuizz = 0;
	/**
	 * Nombre de reponses justes a stocker
	 */
	Integer rightCount = 0;
	/**
	 * Chronometre du temps que prend le client pour repondre les questions
	 */
	Long startTime;
	Long endTime;

	@Override
	protected void recupComponents() {
		// Rien a recuperer
	}

	@Override
	protected void initializeComponents() {
		// Reupere toutes les questions possibles
		if (this.getIntent().hasExtra(this.getString(R.string._intent_group_id))) {
			// the visible questions of the group, by position, as the kiosk counts them
			try {
				// Only this branch assigns `quizzes`, so it stays null when the intent has no
				// group id or the query throws.
				this.quizzes = new ArrayList<Quizz>(App2biz.dbh.getDao(Quizz.class).queryBuilder().orderBy("position", true).where().eq("visible", true).and().eq("group_id", this.getIntent().getStringExtra(this.getString(R.string._intent_group_id))).query());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		// Recupere le title de l'activite
		if (this.getIntent().hasExtra(this.getString(R.string._intent_title))) {
			this.title = this.getIntent().getStringExtra(this.getString(R.string._intent_title));
		}else if(this.quizzes != null && this.quizzes.size() > 0){
			// Reached only when `quizzes` is non-empty, which means the group id extra was
			// present, so there is a value to parse here.
			Group group = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(5, Integer.valueOf(this.getIntent().getStringExtra(this.getString(R.string._intent_group_id)))));
			if (group != null && group.name != null && this.title == null) {
				this.title = group.name;
			}
		}

		// Demarrage de la premiere question
		this.startTime = System.currentTimeMillis();
		// When there is nothing to ask, this shows a toast and finishes the activity instead of
		// opening a question.
		this.startAskActivity();
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.splash_layout;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK from either child ends the whole quiz, for example when the
		// user leaves the ask screen with Back.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case 1: // Affichage est reponse
					this.onQuestionAskResult(data);
					break;
				case 2: // Affichage resultat
					this.onQuestionResponseResult();
					break;
				default:
					break;
			}
		}else{
			this.finish();
		}
	}

	private void onQuestionResponseResult() {
		// `currentQuizz` was already incremented when the response screen was started, so it is
		// now the index of the next question.
		if (this.currentQuizz < this.quizzes.size()) {
			this.startAskActivity();
		} else {
			this.endTime = System.currentTimeMillis();
			// Plus de questions, affichage du score
			this.startResultActivity();
		}
	}

	private void onQuestionAskResult(Intent data) {
		// -1 is used when the ask screen returned no answer id.
		Integer answerId = data.getIntExtra(this.getString(R.string.answer_id), -1);
		Quizz quizz = this.quizzes.get(this.currentQuizz);
		Boolean result = null;
		Integer type = quizz.getAnswerType();

		// Both known answer types are scored the same way. Any other type leaves `result` null.
		switch (type) {
			case Answer.TYPE_BOOLEAN:
				result = AppUtils.getAnswerStatus(answerId, quizz, type);
				break;
			case Answer.TYPE_NORMAL:
				result = AppUtils.getAnswerStatus(answerId, quizz, type);
				break;
			default:
				break;
		}

		if (result) {
			this.rightCount++;
		}

		this.startResponseActivity(result);
	}

	@Override
	public void onBackPressed() {
		// Back is only handled on the first question. On later questions the press is ignored.
		if (this.currentQuizz == 0) {
			this.currentQuizz = null;
			super.onBackPressed();
		}
	}

	private void startAskActivity() {
		Intent intentAskQuestion = new Intent(this, QuestionAskActivity.class);

		if (this.quizzes != null && this.quizzes.size() > this.currentQuizz) {
			intentAskQuestion.putExtra("quizz", this.quizzes.get(this.currentQuizz));
		} else {
			// No group id, or no visible question in the group: nothing to ask.
			Toast.makeText(this, "Aucune " + this.getString(R.string.question) + " pour ce groupe", Toast.LENGTH_SHORT).show();
			this.finish();
			return;
		}

		intentAskQuestion.putExtra("current", this.currentQuizz);
		intentAskQuestion.putExtra("count", this.quizzes.size());
		intentAskQuestion.putExtra(getString(R.string._intent_title), this.title);
		this.startActivityForResult(intentAskQuestion, 1);
	}

	private void startResponseActivity(Boolean result) {
		System.out.println("Boolean result = " + Boolean.toString(result));
		
		Intent intent = new Intent(this, QuestionResponseActivity.class);
		intent.putExtra("quizz", this.quizzes.get(this.currentQuizz));
		// The index is still zero-based here, so `currentQuizz + 1` counts the questions answered
		// so far. For example, on the second question with one right answer: 100 / 2 * 1 = 50.
		int percent = Math.round(((float) 100 / (this.currentQuizz + 1)) * this.rightCount);
		intent.putExtra("percent", percent);
		intent.putExtra(getString(R.string._intent_title), this.title);
		intent.putExtra("result", result);
		this.startActivityForResult(intent, 2);
		// Incremented after the response screen is launched, so that screen and this percentage
		// both use the question just answered.
		this.currentQuizz += 1;
	}

	private void startResultActivity() {
		Intent intent = new Intent(this, QuestionResultActivity.class);
		// By now `currentQuizz` equals the number of questions. For example, 2 right out of 3
		// gives 100 / 3 * 2 ≈ 66.67, which rounds to 67.
		int percent = Math.round(((float) 100 / this.currentQuizz) * this.rightCount);
		intent.putExtra(getString(R.string._intent_percent), percent);
		// Elapsed milliseconds from the start of the first question to the end of the last
		// response.
		intent.putExtra(getString(R.string._intent_time), this.endTime - this.startTime);
		intent.putExtra(getString(R.string._intent_title), this.title);
		// Passes the group id on so the result screen can load the group itself.
		intent.putExtra(getString(R.string._intent_group_id), this.getIntent().getStringExtra(this.getString(R.string._intent_group_id)));
		this.startActivity(intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		this.currentQuizz = null;
		this.endTime = null;
		this.startTime = null;
		this.quizzes = null;
		this.rightCount = null;
		super.onDestroy();
	}

}
