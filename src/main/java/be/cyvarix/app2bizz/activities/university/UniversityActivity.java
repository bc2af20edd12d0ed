/*
 * Shows one university's visible subjects: a slider of featured subjects, six category rows
 * (audio, movies, quizzes, cards, pages, documents) and "new" and "all" buttons.
 * initializeComponents reads the university id from the intent, loads the university and its
 * subjects from the database, then calls setFiltersStatus, fillSlider and setButtons in that
 * order. It uses the view fields that recupComponents fills, so recupComponents has to run first.
 * The subjects field is shared state: the filter methods and onClick all read it, and each click
 * builds a filtered list and starts UniversityListActivity with that list and a title.
 */
package be.cyvarix.app2bizz.activities.university;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.SliderAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.SubjectsComparator;
import be.cyvarix.app2bizz.components.custom.container.SliderElement;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Movie;
import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.model.classes.Subject;
import be.cyvarix.app2bizz.model.classes.University;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class UniversityActivity extends App2BizzSherlockActivity implements View.OnClickListener {

	/**
	 * Starts as an empty ArrayList, so the filter methods and onClick return or pass empty lists
	 * when no university was loaded. Once a university is found it holds the query result, which
	 * fillSlider then sorts in place.
	 */
	private List<Subject> subjects = new ArrayList<>();
	/**
	 * Stays null when the intent has no id or the query finds no visible match; onResume checks
	 * for this.
	 */
	private University university;
	private Button newButton;
	private Button allButton;
	private LinearLayout audio;
	private LinearLayout movies;
	private LinearLayout cards;
	private LinearLayout pages;
	private LinearLayout documents;
	private LinearLayout quizzs;
	private JazzyViewPager viewPager;

	/**
	 * @return the layout id
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.university_layout;
	}

	/**
	 * To recup the differents components of the view.
	 */
	@Override
	protected void recupComponents() {
		newButton = (Button) findViewById(R.id.university_new);
		allButton = (Button) findViewById(R.id.university_all);
		audio = (LinearLayout) findViewById(R.id.university_audio);
		movies = (LinearLayout) findViewById(R.id.university_movie);
		cards = (LinearLayout) findViewById(R.id.university_cards);
		pages = (LinearLayout) findViewById(R.id.university_pages);
		documents = (LinearLayout) findViewById(R.id.university_documents);
		quizzs = (LinearLayout) findViewById(R.id.university_quizzs);
		viewPager = (JazzyViewPager) findViewById(R.id.viewPager);
	}

	/**
	 * To initialize the differents components of the view.
	 */
	@Override
	protected void initializeComponents() {
		// With no id extra nothing is loaded: subjects stays empty and setButtons never runs, so
		// no click listeners are attached.
		if (getIntent().hasExtra(getString(R.string._intent_university_id))) {
			String tempId = getIntent().getStringExtra(getString(R.string._intent_university_id));
			if (tempId != null) {
				try {
					// Matches the given id among visible universities; the list is ordered by
					// created_at descending, so if several rows match, get(0) takes the newest.
					ArrayList<University> universities = (ArrayList<University>) App2biz.dbh.getDao(University.class).queryBuilder().orderBy("created_at", false).where().eq("id", tempId).and().eq("visible", true).query();
					if (universities != null && universities.size() > 0) {
						university = universities.get(0);
						if (university != null) {
							// Only visible subjects of this university, newest created first. This
							// order holds only until fillSlider re-sorts the list.
							subjects = (ArrayList<Subject>) App2biz.dbh.getDao(Subject.class).queryBuilder().orderBy("created_at", false).where().eq("university_id", university.id).and().eq("visible", true).query();
							// Hides or fades in the category rows, fills the slider, then attaches
							// listeners. Buttons stay inert unless a university was actually
							// loaded.
							setFiltersStatus(subjects);
							fillSlider();
							setButtons();
						}
					}
				} catch (SQLException e) {
					// A database error is only printed: the screen remains with whatever was
					// loaded so far and, if the failure came before setButtons, no click handlers.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * To set the style of the buttons (from the json file). Also add the listener of the click.
	 */
	private void setButtons() {
		allButton.setOnClickListener(this);
		// The background colour comes from the style only when that colour is present; the text is
		// set to white either way.
		if (AppUtils.isNavigationBarTitleTextColorPresent()) {
			allButton.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}
		allButton.setTextColor(Color.WHITE);
		newButton.setOnClickListener(this);
		if (AppUtils.isNavigationBarTitleTextColorPresent()) {
			newButton.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}
		newButton.setTextColor(Color.WHITE);
		movies.setOnClickListener(this);
		audio.setOnClickListener(this);
		quizzs.setOnClickListener(this);
		cards.setOnClickListener(this);
		pages.setOnClickListener(this);
		documents.setOnClickListener(this);
	}

	/**
	 * To fill the slider with a view pager.
	 */
	private void fillSlider() {
		// Sorts the shared list in place, so the "all" button and every filter later see
		// SubjectsComparator's order, not the created_at order from the query.
		Collections.sort(subjects, new SubjectsComparator());
		// Only featured subjects go into the slider; if none are featured the adapter gets an
		// empty list.
		final ArrayList<Subject> subjectsTemp = new ArrayList<>();
		for (Subject s : subjects) {
			if (s.featured) {
				subjectsTemp.add(s);
			}
		}
		viewPager.setAdapter(new SliderAdapter(viewPager, subjectsTemp) {

			@Override
			public void onSlideCreated(final ViewGroup container, View element, final int position, final Object object) {
				Subject subject = (Subject) object;
				SliderElement slider = new SliderElement();
				slider.recupComponents(element);
				// An empty or null slider_title falls back to the subject name.
				if (subject.slider_title != null && !subject.slider_title.equals("")) {
					slider.setTitle(subject.slider_title);
				} else {
					slider.setTitle(subject.name);
				}
				slider.setImageUrl(subject.image);
				// The slide position and the adapter's page count drive both the arrow state and
				// the counter shown on the slide.
				slider.setArrowState(position, getCount());
				slider.setCount(position, getCount());
			}

			@Override
			public void onSlideClicked(View v, Object obj) {
				Intent intent = new Intent(UniversityActivity.this, UniversityDetailsActivity.class);
				// The clicked Subject travels as an intent extra, so UniversityDetailsActivity
				// receives it without a database lookup.
				intent.putExtra(getString(R.string._intent_subject), (Subject) obj);
				startActivity(intent);
			}
		});
	}

	/**
	 * To get an AlphaAnimation (Fade in).
	 * 
	 * @return the AlphaAnimation
	 */
	private AlphaAnimation getFadeInAnimation() {
		// Fades from fully transparent to opaque over 300 ms after a 500 ms delay; fill-after
		// keeps the view opaque once it ends. Each row gets its own instance.
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setFillAfter(true);
		anim.setDuration(300);
		anim.setStartOffset(500);
		return anim;
	}

	/**
	 * To verify if the a subject has one of these filters (audio, movie, card, pages, documents, quizzs) and apply the navigation bar color to its label (if present in the json).
	 * 
	 * @param subjects
	 *            (list of subject)
	 */
	private void setFiltersStatus(List<Subject> subjects) {
		// Each flag becomes true once any subject has content of that kind; rows whose flag stays
		// false are hidden at the end.
		boolean has_audio = false;
		boolean has_movie = false;
		boolean has_cards = false;
		boolean has_quizzs = false;
		boolean has_pages = false;
		boolean has_documents = false;
		for (Subject s : subjects) {
			// A subject counts as having audio only when audio_group_id is non-null, non-zero and
			// at least one Audios row has that group_id. For example, a group id of 0 is skipped
			// without querying. The label is recoloured once for every matching subject.
			if (s.audio_group_id != null && s.audio_group_id != 0 && App2biz.dbh.findAllBy(Audios.class, "group_id", s.audio_group_id.toString()).size() > 0) {
				has_audio = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) audio.findViewById(R.id.university_details_sep));
			}
			if (s.movie_group_id != null && s.movie_group_id != 0 && App2biz.dbh.findAllBy(Movie.class, "group_id", s.movie_group_id.toString()).size() > 0) {
				has_movie = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) movies.findViewById(R.id.contact_details_mobile_value));
			}
			if (s.quizz_group_id != null && s.quizz_group_id != 0 && App2biz.dbh.findAllBy(Quizz.class, "group_id", s.quizz_group_id.toString()).size() > 0) {
				has_quizzs = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) quizzs.findViewById(R.id.contact_details_office_value));
			}
			if (s.card_group_id != null && s.card_group_id != 0 && App2biz.dbh.findAllBy(Card.class, "group_id", s.card_group_id.toString()).size() > 0) {
				has_cards = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) cards.findViewById(R.id.TextView02));
			}
			// Pages and documents are matched on their own id column rather than on group_id.
			if (s.page_id != null && s.page_id != 0 && App2biz.dbh.findAllBy(Page.class, "id", s.page_id.toString()).size() > 0) {
				has_pages = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) pages.findViewById(R.id.contact_details_office_value_page));
			}
			if (s.document_id != null && s.document_id != 0 && App2biz.dbh.findAllBy(Document.class, "id", s.document_id.toString()).size() > 0) {
				has_documents = true;
				AppUtils.setNavigationBarColorThemeIfPresent((TextView) documents.findViewById(R.id.contact_details_office_value_documents));
			}
		}
		// Each row's first child must be an ImageView; its icon is replaced and, when
		// quiz_arrow_color is set, tinted with SRC_IN, which keeps the icon's shape (alpha) but
		// paints it entirely in that colour.
		Drawable d = getResources().getDrawable(R.drawable.university_list_audio);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) audio.getChildAt(0)).setImageDrawable(d);
		d = getResources().getDrawable(R.drawable.university_list_card);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) cards.getChildAt(0)).setImageDrawable(d);
		d = getResources().getDrawable(R.drawable.university_list_document);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) documents.getChildAt(0)).setImageDrawable(d);
		d = getResources().getDrawable(R.drawable.university_list_movie);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) movies.getChildAt(0)).setImageDrawable(d);
		d = getResources().getDrawable(R.drawable.university_list_pages);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) pages.getChildAt(0)).setImageDrawable(d);
		d = getResources().getDrawable(R.drawable.university_list_quizz);
		if (AppUtils.isQuizzArrowColorPresent()) {
			d.setColorFilter(Color.parseColor(App2biz.style.quiz_arrow_color), PorterDuff.Mode.SRC_IN);
		}
		((ImageView) quizzs.getChildAt(0)).setImageDrawable(d);
		// Rows with content fade in; the rest are set to GONE, so they take no space and cannot be
		// clicked.
		if (has_audio) {
			audio.startAnimation(getFadeInAnimation());
		} else {
			audio.setVisibility(View.GONE);
		}
		if (has_movie) {
			movies.startAnimation(getFadeInAnimation());
		} else {
			movies.setVisibility(View.GONE);
		}
		if (has_quizzs) {
			quizzs.startAnimation(getFadeInAnimation());
		} else {
			quizzs.setVisibility(View.GONE);
		}
		if (has_cards) {
			cards.startAnimation(getFadeInAnimation());
		} else {
			cards.setVisibility(View.GONE);
		}
		if (has_pages) {
			pages.startAnimation(getFadeInAnimation());
		} else {
			pages.setVisibility(View.GONE);
		}
		if (has_documents) {
			documents.startAnimation(getFadeInAnimation());
		} else {
			documents.setVisibility(View.GONE);
		}
	}

	/**
	 * To get all subjects for a certain amount of days.
	 * 
	 * @param d
	 *            (the integer of the number of days to be filtered with)
	 * @return the list of subjects that have an "updated_at" greater (after) the current datetime minus d days
	 */
	private List<Subject> getSubjectsForDaysBefore(Integer d) {
		// The cutoff is now minus d days, taken from the device clock. With d = 30, a subject
		// updated 10 days ago is kept and one updated 45 days ago is dropped.
		List<Subject> filtered = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -d);
		for (Subject subjs : subjects) {
			String date = subjs.updated_at;
			try {
				// The quoted 'Z' is matched as literal text; it marks UTC, so the formatter reads the
				// time in UTC. A new formatter is built for each subject.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				// The comparison is strictly after, so a timestamp exactly at the cutoff is
				// excluded. A subject whose updated_at fails to parse is left out and the
				// exception is printed.
				if (format.parse(date).after(cal.getTime())) {
					filtered.add(subjs);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have audios.
	 * 
	 * @return the list of subjects that have audios
	 */
	private List<Subject> getSubjectsForAudio() {
		// Uses the same test as the audio check in setFiltersStatus, so this list is non-empty
		// exactly when the audio row was shown. The contains check skips subjects already added,
		// as judged by Subject.equals.
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			if (s.audio_group_id != null && s.audio_group_id != 0 && App2biz.dbh.findAllBy(Audios.class, "group_id", s.audio_group_id.toString()).size() > 0) {
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have quizzs.
	 * 
	 * @return the list of subjects that have quizzs
	 */
	private List<Subject> getSubjectsForQuizz() {
		// Same rule as the quiz check in setFiltersStatus: a non-zero quizz_group_id with at least
		// one matching Quizz row.
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			if (s.quizz_group_id != null && s.quizz_group_id != 0 && App2biz.dbh.findAllBy(Quizz.class, "group_id", s.quizz_group_id.toString()).size() > 0) {
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have cards.
	 * 
	 * @return the list of subjects that have cards
	 */
	private List<Subject> getSubjectsForCards() {
		// Same rule as the card check in setFiltersStatus: a non-zero card_group_id with at least
		// one matching Card row.
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			if (s.card_group_id != null && s.card_group_id != 0 && App2biz.dbh.findAllBy(Card.class, "group_id", s.card_group_id.toString()).size() > 0) {
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have videos.
	 * 
	 * @return the list of subjects that have videos
	 */
	private List<Subject> getSubjectsForMovies() {
		// Same rule as the movie check in setFiltersStatus: a non-zero movie_group_id with at
		// least one matching Movie row.
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			if (s.movie_group_id != null && s.movie_group_id != 0 && App2biz.dbh.findAllBy(Movie.class, "group_id", s.movie_group_id.toString()).size() > 0) {
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have pages.
	 * 
	 * @return the list of subjects that have pages
	 */
	private List<Subject> getSubjectsForPage() {
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			// Here a page's existence is checked with findById on page_id, where setFiltersStatus
			// uses findAllBy on the "id" column; both look for a Page with that id.
			if (s.page_id != null && s.page_id != 0 && App2biz.dbh.findById(Page.class, s.page_id) != null) {
				AppUtils.Trace(s);
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		return filtered;
	}

	/**
	 * To get all subjects that have documents.
	 * 
	 * @return the list of subjects that have documents.
	 */
	private List<Subject> getSubjectsForDocument() {
		List<Subject> filtered = new ArrayList<>();
		for (Subject s : subjects) {
			// A document counts when findById finds a Document for the subject's non-zero
			// document_id.
			if (s.document_id != null && s.document_id != 0 && App2biz.dbh.findById(Document.class, s.document_id) != null) {
				if (!filtered.contains(s)) {
					filtered.add(s);
				}
			}
		}
		AppUtils.Trace(filtered);
		return filtered;
	}

	/**
	 * Allows to handle the click over the buttons available. This will start a new UniversityListActivity.
	 * 
	 * @param v
	 *            (the element that has been clicked)
	 */
	@Override
	public void onClick(View v) {
		// Every click target opens the same list screen; only the subjects extra and the title
		// differ. An unmatched id reaches the default case and starts the screen with neither
		// extra.
		Intent intent = new Intent(this, UniversityListActivity.class);
		AppUtils.Trace(v);
		switch (v.getId()) {
		case R.id.university_audio:
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForAudio());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._audio));
			break;
		case R.id.university_movie:
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForMovies());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._movies));
			break;
		case R.id.university_cards:
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForCards());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._cards));
			break;
		case R.id.university_quizzs:
			AppUtils.Trace(getSubjectsForQuizz());
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForQuizz());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._quizzs));
			break;
		case R.id.university_pages:
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForPage());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._pages));
			break;
		case R.id.university_documents:
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForDocument());
			intent.putExtra(getString(R.string._intent_title), getString(R.string._documents));
			break;
		case R.id.university_new:
			// "New" means updated within the last 30 days, measured from the moment of the click.
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) getSubjectsForDaysBefore(30));
			intent.putExtra(getString(R.string._intent_title), getString(R.string._new));
			break;
		case R.id.university_all:
			// Passes the shared, already sorted list itself; the cast holds because subjects is
			// only ever assigned ArrayList instances.
			intent.putExtra(getString(R.string._intent_subjects), (ArrayList<Subject>) subjects);
			intent.putExtra(getString(R.string._intent_title), getString(R.string._all_subjects));
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The action bar title is set on every resume, and only when a university with a title was
		// loaded.
		if (university != null && university.title != null) {
			AppUtils.customizeActionBar(this, university.title);
		}
	}
}
