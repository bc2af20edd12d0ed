/*
 * Shows one Subject's name and HTML content, plus a row for each content format (audio, movies,
 * quizzes, cards, a page, a document) that actually has stored items. recupComponents takes the
 * subject from the intent, either looked up by id or passed as a serialized object.
 * initializeComponents hands it to setFiltersStatus, which queries the database for each format,
 * hides the empty rows and fades in the rest. When exactly one format exists, it opens that format
 * at once and closes this screen. onClick builds the intent for the tapped row, loading lists, ids
 * or a group title from the database, and starts the matching activity.
 */
package be.cyvarix.app2bizz.activities.university;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.audio.PlayerActivity;
import be.cyvarix.app2bizz.activities.cards.CardListActivity;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.activities.movies.MoviesListActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Movie;
import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.model.classes.Subject;

import java.util.ArrayList;

import org.holoeverywhere.widget.Toast;

@SuppressLint("InlinedApi")
public class UniversityDetailsActivity extends App2BizzSherlockActivity implements View.OnClickListener
{
    /**
     * Renders the subject's HTML. Its background is made transparent in initializeComponents.
     */
    private WebView content;
    /**
     * One clickable row per content format. Each row's first child is an ImageView, which
     * setFiltersStatus fills with a possibly tinted icon.
     */
    private LinearLayout audio, movies, cards, quizzs, documents, pages;
    /**
     * Set in recupComponents. It stays null when neither subject extra is present, a case
     * initializeComponents checks for.
     */
    private Subject subject;
    private TextView name;
    /**
     * Small bar image, coloured with the navigation bar title colour when that style value is
     * present.
     */
    private ImageView barre;

    @Override
    protected int getLayoutId()
    {
        return R.layout.university_details_layout;
    }

    @Override
    protected void recupComponents()
    {
        audio = (LinearLayout) findViewById(R.id.university_audio);
        movies = (LinearLayout) findViewById(R.id.university_movie);
        cards = (LinearLayout) findViewById(R.id.university_cards);
        quizzs = (LinearLayout) findViewById(R.id.university_quizzs);
        name = (TextView) findViewById(R.id.university_details_name);
        content = (WebView) findViewById(R.id.university_details_content);
        barre = (ImageView) findViewById(R.id.university_details_puce);
        pages = (LinearLayout) findViewById(R.id.university_pages);
        documents = (LinearLayout) findViewById(R.id.university_documents);

        // The id extra is checked first, so when both extras are present the database copy is used
        // rather than the serialized object.
        if (getIntent().hasExtra(getString(R.string._intent_subject_id)))
        {
            subject = App2biz.dbh.findById(Subject.class, getIntent().getStringExtra(getString(R.string._intent_subject_id)));
        }
        else if (getIntent().hasExtra(getString(R.string._intent_subject)))
        {
            // Fallback: the whole Subject carried in the intent, as UniversityListActivity sends
            // it.
            subject = (Subject) getIntent().getSerializableExtra(getString(R.string._intent_subject));
        }
    }

    @Override
    protected void initializeComponents()
    {
        // Runs before the null check. setFiltersStatus copes with a null subject: every flag stays
        // false, all rows go GONE and the formats label becomes INVISIBLE before the screen
        // closes.
        setFiltersStatus(subject);
        if (subject == null)
        {
            // No subject extra, or a link to a subject that is no longer stored: nothing to show.
            Toast.makeText(this, "Aucun sujet trouvé", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        name.setText(subject.name);
        name.setTextColor(Color.WHITE);
        AppUtils.setNavigationBarColorThemeIfPresent(name);
        if (subject.content != null)
        {
            // Only loaded when content exists. The HTML comes from getFormattedHtml with white
            // passed as the colour argument, and an empty base URL is used.
            content.loadDataWithBaseURL("", AppUtils.getFormattedHtml(subject.content, "#ffffff"), "text/html", "utf-8", null);
        }
        content.setBackgroundColor(Color.TRANSPARENT);
        // setLayerType only exists from API 11 (Honeycomb) on, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        if (AppUtils.isNavigationBarTitleTextColorPresent())
        {
            // parseColor throws on a malformed string, so it is only reached when
            // isNavigationBarTitleTextColorPresent reports a value.
            barre.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
        }
        // All six rows share this activity's onClick, which tells them apart by view id.
        audio.setOnClickListener(this);
        movies.setOnClickListener(this);
        quizzs.setOnClickListener(this);
        cards.setOnClickListener(this);
        pages.setOnClickListener(this);
        documents.setOnClickListener(this);
    }

    /**
     * Decides which format rows to show for s. Each flag starts false, so a null s, or one with no
     * linked content, hides every row.
     */
    private void setFiltersStatus(Subject s)
    {
        boolean has_audio = false, has_movie = false, has_cards = false, has_quizzs = false, has_pages = false, has_documents = false;
        if (s != null)
        {
            // A format counts only when its id is non-null, non-zero, and findAllBy returns at
            // least one row for it. For example, audio_group_id 7 with no stored Audios rows for
            // group 7 leaves has_audio false and the audio row hidden.
            if (s.audio_group_id != null && s.audio_group_id != 0)
            {
                if (App2biz.dbh.findAllBy(Audios.class, "group_id", s.audio_group_id.toString()).size() > 0)
                {
                    has_audio = true;
                    // When the format has items, the label inside its row gets the navigation bar
                    // colour theme. Each row looks up its own label by id.
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) audio.findViewById(R.id.university_details_sep));
                }
            }
            if (s.movie_group_id != null && s.movie_group_id != 0)
            {
                if (App2biz.dbh.findAllBy(Movie.class, "group_id", s.movie_group_id.toString()).size() > 0)
                {
                    has_movie = true;
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) movies.findViewById(R.id.contact_details_mobile_value));
                }
            }
            if (s.quizz_group_id != null && s.quizz_group_id != 0)
            {
                if (App2biz.dbh.findAllBy(Quizz.class, "group_id", s.quizz_group_id.toString()).size() > 0)
                {
                    has_quizzs = true;
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) quizzs.findViewById(R.id.contact_details_office_value));
                }
            }
            if (s.card_group_id != null && s.card_group_id != 0)
            {
                if (App2biz.dbh.findAllBy(Card.class, "group_id", s.card_group_id.toString()).size() > 0)
                {
                    has_cards = true;
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) cards.findViewById(R.id.TextView02));
                }
            }
            // Pages and documents are matched on their own id column, not group_id, because the
            // subject holds a single page id and a single document id.
            if (s.page_id != null && s.page_id != 0)
            {
                if (App2biz.dbh.findAllBy(Page.class, "id", s.page_id.toString()).size() > 0)
                {
                    has_pages = true;
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) pages.findViewById(R.id.contact_details_office_value_page));
                }
            }
            if (s.document_id != null && s.document_id != 0)
            {
                if (App2biz.dbh.findAllBy(Document.class, "id", s.document_id.toString()).size() > 0)
                {
                    has_documents = true;
                    AppUtils.setNavigationBarColorThemeIfPresent((TextView) documents.findViewById(R.id.contact_details_office_value_documents));
                }
            }
        }
        // Icons are set for every row whatever the flags say. When the quiz arrow colour is
        // configured, SRC_IN keeps each icon's shape and replaces its colour with that one.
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
        // Rows with content fade in. The others become GONE and so take no space in the layout.
        if (has_audio)
        {
            audio.startAnimation(getFadeInAnimation());
        }
        else
        {
            audio.setVisibility(View.GONE);
        }
        if (has_movie)
        {
            movies.startAnimation(getFadeInAnimation());
        }
        else
        {
            movies.setVisibility(View.GONE);
        }
        if (has_quizzs)
        {
            quizzs.startAnimation(getFadeInAnimation());
        }
        else
        {
            quizzs.setVisibility(View.GONE);
        }
        if (has_cards)
        {
            cards.startAnimation(getFadeInAnimation());
        }
        else
        {
            cards.setVisibility(View.GONE);
        }
        if (has_pages)
        {
            pages.startAnimation(getFadeInAnimation());
        }
        else
        {
            pages.setVisibility(View.GONE);
        }
        if (has_documents)
        {
            documents.startAnimation(getFadeInAnimation());
        }
        else
        {
            documents.setVisibility(View.GONE);
        }

        // A single available format is opened directly and this screen is closed
        if ((
            (has_audio ? 1 : 0) +
            (has_cards ? 1 : 0) +
            (has_movie ? 1 : 0) +
            (has_quizzs ? 1 : 0) +
            (has_pages ? 1 : 0) +
            (has_documents ? 1 : 0)
           ) == 1)
        {
            // Exactly one flag is true here, so exactly one call runs. For example, when only
            // movies exist the sum is 1, onClick(movies) starts MoviesListActivity, and finish
            // closes this screen behind it. The method still goes on to set the formats label
            // below.
            if (has_audio)
            {
                onClick(audio);
            }
            if (has_cards)
            {
                onClick(cards);
            }
            if (has_movie)
            {
                onClick(movies);
            }
            if (has_quizzs)
            {
                onClick(quizzs);
            }
            if (has_pages)
            {
                onClick(pages);
            }
            if (has_documents)
            {
                onClick(documents);
            }
            this.finish();
        }
        // With no format at all the label is made INVISIBLE rather than GONE, so it keeps its
        // space in the layout.
        if (!has_audio && !has_cards && !has_documents && !has_movie && !has_pages && !has_quizzs)
        {
            findViewById(R.id.university_details_formats).setVisibility(View.INVISIBLE);
        }
        else
        {
            findViewById(R.id.university_details_formats).setVisibility(View.VISIBLE);
            AppUtils.setNavigationBarColorThemeIfPresent((TextView)findViewById(R.id.university_details_formats));
        }
    }

    /**
     * A new animation is built for each row. Opacity goes from 0 to 1 over 300 ms after a 300 ms
     * delay, so a row is fully shown 600 ms after it starts. setFillAfter keeps the final opacity.
     */
    private AlphaAnimation getFadeInAnimation()
    {
        AlphaAnimation anim = new AlphaAnimation(0f, 1.0f);
        anim.setFillAfter(true);
        anim.setDuration(300);
        anim.setStartOffset(300);
        return anim;
    }

    /**
     * Maps the tapped row's id to a target activity and its extras. If a branch's guard fails,
     * intent stays null and nothing is started.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        switch (v.getId())
        {
            case R.id.university_audio:
                if (subject.audio_group_id != null)
                {
                    intent = new Intent(this, PlayerActivity.class);
                    // The player receives the whole list of Audios rows for the subject's audio
                    // group, not just an id.
                    ArrayList<Audios> audios =
                            App2biz.dbh.findAllBy(Audios.class, "group_id", subject.audio_group_id.toString());
                    intent.putExtra(getString(R.string._intent_liste), audios);
                    // The screen title comes from the Group record found with the id built by
                    // getFormatedGroupId. If the group or its name is missing, the title extra is
                    // simply left out.
                    Group g = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(1, subject.audio_group_id));
                    if (g != null && g.name != null)
                    {
                        intent.putExtra(getString(R.string._intent_title), g.name);
                    }
                }
                break;
            case R.id.university_movie:
                if (subject.movie_group_id != null)
                {
                    intent = new Intent(this, MoviesListActivity.class);
                    // Movies receive only the group id, so the movie list screen gets no item list
                    // from here.
                    intent.putExtra(getString(R.string._intent_group_id), subject.movie_group_id);
                    Group g = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(3, subject.movie_group_id));
                    if (g != null && g.name != null)
                    {
                        intent.putExtra(getString(R.string._intent_title), g.name);
                    }
                }
                break;
            case R.id.university_cards:
                if (subject.card_group_id != null)
                {
                    intent = new Intent(this, CardListActivity.class);
                    intent.putExtra(getString(R.string._intent_liste),
                            App2biz.dbh.findAllBy(Card.class, "group_id", subject.card_group_id.toString()));
                    Group g = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(2, subject.card_group_id));
                    if (g != null && g.name != null)
                    {
                        intent.putExtra(getString(R.string._intent_title), g.name);
                    }
                }
                break;
            case R.id.university_quizzs:
                if (subject.quizz_group_id != 0)
                {
                    intent = new Intent(this, QuestionActivity.class);
                    // The quiz group id is passed as a String, while the movie branch passes the
                    // id value itself.
                    intent.putExtra(getString(R.string._intent_group_id), subject.quizz_group_id.toString());
                    Group g = App2biz.dbh.findById(Group.class, AppUtils.getFormatedGroupId(5, subject.quizz_group_id));
                    if (g != null && g.name != null)
                    {
                        intent.putExtra(getString(R.string._intent_title), g.name);
                    }
                }
                break;
            case R.id.university_pages:
                if (subject.page_id != 0)
                {
                    intent = new Intent(this, PageSingleActivity.class);
                    // Only the page id is passed, as a String.
                    intent.putExtra(getString(R.string._intent_page_id), subject.page_id.toString());
                }
                break;
            case R.id.university_documents:
                if (subject.document_id != 0)
                {
                    // The single document is wrapped in a one-item list for DocumentListActivity,
                    // and the subject's name is used as its title.
                    ArrayList<Document> documents = new ArrayList<Document>();
                    documents.add(App2biz.dbh.findById(Document.class, subject.document_id));
                    intent = new Intent(this, DocumentListActivity.class);
                    intent.putExtra(getString(R.string._intent_liste), documents);
                    intent.putExtra(getString(R.string._intent_title), subject.name);
                }
                break;
        }
        if (intent != null)
        {
            startActivity(intent);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // subject can be null here when no subject extra was present, and the title also needs a
        // name.
        if (subject != null && subject.name != null)
        {
            AppUtils.customizeActionBar(this, subject.name);
        }
    }
}
