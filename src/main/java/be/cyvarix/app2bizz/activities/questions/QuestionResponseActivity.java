/*
 * Shows whether one quiz answer was right, the question's explanation and the running success
 * rate, all read from the launching intent. The `result` extra decides the text, colour and image.
 * The explanation web view is hidden when the question has no explanation. Tapping the tinted next
 * arrow returns RESULT_OK to the caller, which then moves to the next question or to the final
 * score. View and state fields are set to null as soon as they are no longer needed.
 */
package be.cyvarix.app2bizz.activities.questions;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Quizz;

public class QuestionResponseActivity extends App2BizzSherlockActivity {
	/**
	 * Image du status de la question: faux/correct
	 */
	ImageView statusImage;
	/**
	 * Bouton une prochaine question
	 */
	ImageView next;
	/**
	 * Text faux/correct du status
	 */
	TextView status;
	/**
	 * Taux de reussite de l'utilisateur
	 */
	TextView rate;
	/**
	 * Explication de la reponse
	 */
	WebView why;
	/**
	 * Reponse selectionne par l'utilisateur
	 */
	Integer selectedAnswer;
	/**
	 * Taux de reussite de l'utilisateur obtenu dans l'activite
	 * QuestionActivity
	 */
	Integer percent;
	/**
	 * La question origine
	 */
	Quizz quizz;
	/**
	 * Resultat de la question
	 */
	Boolean result;

	@Override
	protected int getLayoutId() {
		return R.layout.question_response_layout;
	}

	@Override
	protected void recupComponents() {
		this.statusImage = (ImageView) this.findViewById(R.id.response_result_image);
		this.status = (TextView) this.findViewById(R.id.response_result_text);
		this.next = (ImageView) this.findViewById(R.id.response_next);
		this.why = (WebView) this.findViewById(R.id.response_explanation);
		this.rate = (TextView) this.findViewById(R.id.response_rate);

		// Extras are read in `recupComponents` because `initializeComponents` relies on them right
		// away, in particular `quizz` and `result`.
		if (this.getIntent().hasExtra("quizz")) {
			this.quizz = (Quizz) this.getIntent().getSerializableExtra("quizz");
		}
		if (this.getIntent().hasExtra("answer_id")) {
			this.selectedAnswer = this.getIntent().getIntExtra("answer_id", -1);
		}
		if (this.getIntent().hasExtra("percent")) {
			this.percent = this.getIntent().getIntExtra("percent", -1);
		}
		if (this.getIntent().hasExtra("result")) {
			this.result = this.getIntent().getBooleanExtra("result", false);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initializeComponents() {
		// `result` comes from the boolean extra and defaults to false when the extra is present
		// without a value.
		if (this.result) {
			this.status.setText(this.getString(R.string._response_right));
			this.status.setTextColor(this.getResources().getColor(R.color.response_right));
			this.statusImage.setImageResource(R.drawable.response_quizz_right);
		} else {
			this.status.setText(this.getString(R.string._response_false));
			this.status.setTextColor(this.getResources().getColor(R.color.response_false));
			this.statusImage.setImageResource(R.drawable.response_false);
		}

		// These are used only once, to set up the verdict, so they are released right away.
		this.result = null;
		this.status = null;
		this.statusImage = null;

		// The explanation is shown only when the view exists and the question has a `why` text.
		// Otherwise the view is removed from the layout.
		if (this.why != null && this.quizz.why != null) {
			this.why.setBackgroundColor(Color.TRANSPARENT);
			// `setLayerType` exists only from Honeycomb on, so older devices skip it. The
			// transparent background is set either way.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				this.why.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

			// A `why` that is non-null but empty leaves the web view visible with nothing loaded.
			if (this.quizz.why != null && this.quizz.why.length() > 0) {
				this.why.loadDataWithBaseURL("", AppUtils.getFormattedHtml(this.quizz.why, "#ffffff"), "text/html", "utf-8", null);
			}
			
			this.why = null;
		} else {
			this.why.setVisibility(View.GONE);
		}

		if (this.next != null) {
			Drawable drawable = this.getResources().getDrawable(R.drawable.response_next);

			if (AppUtils.isQuizzArrowColorPresent()) {
				// SRC_IN keeps the arrow's shape and replaces its colour with the configured one.
				drawable.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
			}

			this.next.setImageDrawable(drawable);
			this.next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The caller's handler for this request code takes no result data, so the
					// percent placed on the returned intent is not read back there.
					QuestionResponseActivity.this.getIntent().putExtra("percent", QuestionResponseActivity.this.percent);
					QuestionResponseActivity.this.setResult(RESULT_OK, QuestionResponseActivity.this.getIntent());
					QuestionResponseActivity.this.finish();
				}
			});

			this.next = null;
		}

		// -1 is the default used when the percent extra could not be read, so no rate is shown in
		// that case.
		if (this.percent != null && this.percent != -1) {
			this.rate.setText(this.percent + "%");
		}
	}

	@Override
	protected void onDestroy() {
		this.statusImage = null;
		this.next = null;
		this.status = null;
		this.rate = null;
		this.why = null;
		this.selectedAnswer = null;
		this.percent = null;
		this.quizz = null;
		this.result = null;
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getIntent().hasExtra(this.getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, this.getString(R.string._quiz));
		}
	}
}
