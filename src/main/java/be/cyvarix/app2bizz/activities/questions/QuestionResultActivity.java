/*
 * Shows the final quiz score: the success percentage, the time taken and the group's name, all
 * taken from the intent extras or loaded with the group id. The continue button only closes the
 * screen. Optional text colours come from the app style when it defines them.
 */
package be.cyvarix.app2bizz.activities.questions;

import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Group;

import java.util.Calendar;

public class QuestionResultActivity extends App2BizzSherlockActivity {

	/**
	 * Taux de reussite de l'utilisateur
	 */
	private TextView rate;

	/**
	 * Temps passe par l'utilisateur
	 */
	private TextView time;

	/**
	 * Continuer
	 */
	private Button continueButton;

	/**
	 * Texte du groupe des questions
	 */
	private TextView groupName;

	/**
	 * Taux de reussite de l'utilisateur
	 */
	private Integer percent;

	/**
	 * Durée des réponses de l'utilisateur, en millisecondes
	 */
	private long duration;

	/**
	 * Id du group des questions
	 */
	private String groupId;

	/**
	 * Le group des questions
	 */
	private Group group;

	/**
	 * Closing this screen is enough, because the quiz activity that started it has already
	 * finished.
	 */
	private View.OnClickListener continueClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			QuestionResultActivity.this.finish();
		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.question_result_layout;
	}

	@Override
	protected void initializeComponents() {
		// -1 is the default when the percent extra cannot be read, so no rate is shown then.
		if (this.rate != null && this.percent != null && this.percent != -1) {
			this.rate.setText(this.percent.toString() + "%");
		}
		
		if (this.groupName != null && this.group != null && this.group.name != null && this.group.name.length() > 0) {
			this.groupName.setText(this.group.name);
			
			if (AppUtils.isListTextColorPresent()) {
				this.groupName.setTextColor(Color.parseColor(App2biz.style.list_text_color));
			}
		}

		// `duration` is a primitive that stays 0 when the extra is absent, so only a positive time
		// is displayed.
		if (this.time != null && this.duration != -1 && this.duration > 0) {
			this.time.setText(this.calculateTime(this.duration));
		}
		
		if (this.continueButton != null) {
			this.continueButton.setOnClickListener(this.continueClickListener);
			
			// The button takes the navigation-bar title colour as its background when the style
			// provides one.
			if (AppUtils.isNavigationBarTitleTextColorPresent()) {
				this.continueButton.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
			}
		}
	}

	@Override
	protected void recupComponents() {
		this.rate = (TextView) this.findViewById(R.id.result_rate);
		this.time = (TextView) this.findViewById(R.id.result_time);
		this.groupName = (TextView) this.findViewById(R.id.result_groupName);
		this.continueButton = (Button) this.findViewById(R.id.result_continue);

		if (this.getIntent().hasExtra(this.getString(R.string._intent_percent))) {
			this.percent = this.getIntent().getIntExtra(this.getString(R.string._intent_percent), -1);
		}

		if (this.getIntent().hasExtra(this.getString(R.string._intent_time))) {
			// The extra is a long, as the quiz activity sends end time minus start time in
			// milliseconds.
			this.duration = this.getIntent().getLongExtra(this.getString(R.string._intent_time), -1);
		}
		
		if (this.getIntent().hasExtra(this.getString(R.string._intent_group_id))) {
			this.groupId = this.getIntent().getStringExtra(this.getString(R.string._intent_group_id));
		}
		
		// Group des questions
		this.group = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(5, Integer.valueOf(this.groupId)));
	}

	/**
	 * Sets the duration as a time in milliseconds and reads only its minute and second fields. For
	 * example, 125000 ms gives 2' 5''.
	 */
	private String calculateTime(Long duration) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(duration);
		return cal.get(Calendar.MINUTE) + "' " + cal.get(Calendar.SECOND) + "''";
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (this.getIntent().hasExtra(this.getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, this.getString(R.string._quiz));
		}
	}
}
