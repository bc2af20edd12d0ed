package be.cyvarix.app2bizz.activities.questions;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.Quizz;

/**
 * Shows one question and returns the clicked button's id as answer_id with RESULT_OK.
 */
public class QuestionAskActivity extends App2BizzSherlockActivity implements View.OnClickListener {
	/**
	 * Decrit le nombre de question par rapport au nombre total
	 */
	TextView count;
	/**
	 * La description du quizz
	 */
	WebView description;
	/**
	 * Image du quizz ou de l'ebook
	 */
	ImageView image;
	/**
	 * Layout contenant tous les boutons de reponses
	 */
	LinearLayout answersLayout;

	/**
	 * Position de cet activity dans une liste de questions
	 */
	Integer position;
	/**
	 * Nombre de questions dans une liste
	 */
	Integer quizzCount;
	/**
	 * La question
	 */
	Quizz quizz;

	@Override
	protected int getLayoutId() {
		return R.layout.question_ask_layout;
	}

	@Override
	protected void initializeComponents() {
		this.setCount();
		this.setQuizzDetails(this.quizz);

		// Creation des reponses
		switch (this.quizz.getAnswerType()) {
			case Answer.TYPE_BOOLEAN:
				// Fixed ids because createButtonAnswer turns each id into the button's view id
				// with Integer.valueOf, so they must be numeric strings, and onClick returns that
				// id as the answer.
				this.createButtonAnswer(Answer.YES, this.getResources().getString(R.string.yes)); // Random ID
				this.createButtonAnswer(Answer.NO, this.getResources().getString(R.string.no)); // Random ID
				break;
			case Answer.TYPE_NORMAL:
				this.createAnswersForQuizz(this.quizz);
				break;
			default:
				break;
		}

		// Background
		if (this.quizz.background_color != null && this.quizz.background_color.length() > 0) {
			AppUtils.customizeBackground(this, this.quizz.background_color, this.quizz.background_color);
		} else {
			AppUtils.customizeBackground(this);
		}
	}

	private void setCount() {
		if (this.position != null && this.quizzCount != null) {
			this.count.setText((this.position + 1) + "/" + this.quizzCount);

			if (AppUtils.isNavigationTextColorPresent()) {
				this.count.setTextColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
			}

			// Clearing these means the counter is filled only once, even if this method is called
			// again.
			this.quizzCount = null;
			this.position = null;
			this.count = null;
		}
	}

	@SuppressLint("NewApi")
	private void setQuizzDetails(Quizz quizz) {
		if (quizz != null) {
			// Description
			if (quizz.content != null && quizz.content.length() > 0 && this.description != null) {

			}
			this.description.loadDataWithBaseURL("", AppUtils.getFormattedHtml(quizz.content, "#ffffff"), "text/html", "utf-8", null);
			this.description.setBackgroundColor(Color.TRANSPARENT);
			// setLayerType exists only from API 11, hence the version check and the NewApi
			// suppression.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.description.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			// Image
			if (quizz.image != null && quizz.image.length() > 0 && this.image != null) {
				AppUtils.setImageViewWithUrl(this, this.image, "http://media.example" + quizz.small_image);
				this.image.setVisibility(View.VISIBLE);
			}
		}
	}

	private void createAnswersForQuizz(Quizz quizz) {
		// A survey may have no answers; an OK button is added so the user can still move on.
		if (quizz.answer_ids != null && quizz.answer_ids.size() > 0) {
			if (quizz.answer_ids != null && this.answersLayout != null) { // Il peut y avoir 0 reponses pour un sondage
				for (Integer id : quizz.answer_ids) {
					Answer answer = App2biz.dbh.findById(Answer.class, id);
					if (answer != null) {
						this.createButtonAnswer(answer);
					}
				}
				return;
			}
		} else {
			// Si il n'y a pas de reponses, le bouton OK doit tout de meme fonctionner
			this.createButtonAnswer(Answer.OK, this.getResources().getString(R.string.ok)); // Random ID pour le OK
		}
	}

	private void createButtonAnswer(String id, String title) {
		Answer a = new Answer();
		a.id = id;
		a.title = title;
		this.createButtonAnswer(a);
	}

	@Override
	protected void recupComponents() {
		this.count = (TextView) this.findViewById(R.id.question_count);
		this.description = (WebView) this.findViewById(R.id.question_web);
		this.image = (ImageView) this.findViewById(R.id.question_image);
		this.answersLayout = ((LinearLayout) this.findViewById(R.id.question_answers));
		
		//Recupere la position de cette activite dans une serie (si il y en a une suite)
		if (this.getIntent().hasExtra("current")) {
			this.position = this.getIntent().getIntExtra("current", 0);
		}
		// Recuperation du nombre de questions dans ce sondage/quizz
		if (this.getIntent().hasExtra("count")) {
			this.quizzCount = this.getIntent().getIntExtra("count", 0);
		}
		// Recuperation de la question origine
		if (this.getIntent().hasExtra("quizz")) {
			this.quizz = (Quizz) this.getIntent().getSerializableExtra("quizz");
		}
	}

	private void createButtonAnswer(Answer answer) {
		Button button = new Button(this);

		if (answer.title != null && answer.title.length() > 0) {
			button.setText(answer.title);
		}
		if (answer.id != null) {
			// The answer id must parse as an int; it becomes the view id read back in onClick.
			button.setId(Integer.valueOf(answer.id));
		}

		if (AppUtils.isNavigationTextColorPresent()) {
			button.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}

		// Layout parameters
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// Margins are in pixels, not density-independent units.
		lp.setMargins(10, 5, 10, 5);
		button.setLayoutParams(lp);
		button.setTextColor(Color.WHITE);

		this.answersLayout.addView(button);
		button.setOnClickListener(this);

		this.answersLayout.requestLayout();
	}

	@Override
	public void onClick(View v) { // Identifiant reponse selectionnee
		Intent intent = new Intent();
		// The parent reads this with -1 as its default when the extra is absent.
		intent.putExtra(this.getString(R.string.answer_id), v.getId());
		this.setResult(RESULT_OK, intent);
		this.finish();
	}

	@Override
	protected void onDestroy() {
		this.count = null;
		this.description = null;
		this.image = null;
		this.answersLayout = null;
		this.position = null;
		this.quizzCount = null;
		this.quizz = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getIntent().hasExtra(this.getString(R.string._intent_title))) {
			// The action bar always shows the fixed quiz label; the title extra only decides
			// whether it is customized.
			AppUtils.customizeActionBar(this, this.getString(R.string._quiz));
		}
	}
}
