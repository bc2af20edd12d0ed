package be.cyvarix.app2bizz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import be.cyvarix.app2bizz.activities.activities.ActivitiesDetailsActivity;
import be.cyvarix.app2bizz.activities.common.LoginActivity;
import be.cyvarix.app2bizz.activities.common.start.SynchronizeActivity;
import be.cyvarix.app2bizz.activities.movies.MoviesListActivity;
import be.cyvarix.app2bizz.activities.pages.PageSingleActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.activities.questions.QuestionActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.tools.oauth2.Token;

public class AppUtilsTest extends AppTestCase {

	/**
	 * The Robolectric application builds the intents and also resolves the resource strings used
	 * as extra keys.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void appLinksGiveTheScreenOfTheirTypeWithTheId() {
		Intent page = AppUtils.getIntentForUrl(context, "app://page/12");
		assertEquals(PageSingleActivity.class.getName(), page.getComponent().getClassName());
		// The id arrives as the string "12", under the key named by R.string._intent_page_id.
		assertEquals("12", page.getStringExtra(context.getString(R.string._intent_page_id)));
		// News and post links both carry their id under the post id key.
		assertEquals("3", AppUtils.getIntentForUrl(context, "app://news/3").getStringExtra(context.getString(R.string._intent_post_id)));
		assertEquals(PostSingleActivity.class.getName(), AppUtils.getIntentForUrl(context, "app://post/3").getComponent().getClassName());
		Intent quiz = AppUtils.getIntentForUrl(context, "app://quiz_group/5");
		assertEquals(QuestionActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals("5", quiz.getStringExtra(context.getString(R.string._intent_group_id)));
		Intent movies = AppUtils.getIntentForUrl(context, "app://movie_group/4");
		assertEquals(MoviesListActivity.class.getName(), movies.getComponent().getClassName());
		// Movie groups carry the id as an int extra, unlike the string extras above; the -1
		// default would show that it is missing.
		assertEquals(4, movies.getIntExtra(context.getString(R.string._intent_group_id), -1));
		Intent activity = AppUtils.getIntentForUrl(context, "app://loisirs/9");
		assertEquals(ActivitiesDetailsActivity.class.getName(), activity.getComponent().getClassName());

		// no id, an id with a slash, an unknown type, a web link: no screen
		assertNull(AppUtils.getIntentForUrl(context, "app://page"));
		// A link needs exactly one id segment after its type.
		assertNull(AppUtils.getIntentForUrl(context, "app://page/1/2"));
		assertNull(AppUtils.getIntentForUrl(context, "app://robot/1"));
		// Only the app scheme routes; a web link with the same path gives null.
		assertNull(AppUtils.getIntentForUrl(context, "http://www.example.com/page/1"));
	}

	@Test
	public void loginComesBeforeTheSynchronizationOnlyWhenTheSettingsAskForItAndNoTokenIsStored() {
		// With no app settings loaded, no login is needed.
		App2biz.app = null;
		assertEquals(SynchronizeActivity.class.getName(), AppUtils.getRightIntentForLogin(context).getComponent().getClassName());
		App2biz.app = new Applications();
		App2biz.app.need_login = false;
		assertEquals(SynchronizeActivity.class.getName(), AppUtils.getRightIntentForLogin(context).getComponent().getClassName());
		App2biz.app.need_login = true;
		// need_login with no stored token leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), AppUtils.getRightIntentForLogin(context).getComponent().getClassName());

		Token token = new Token("client", "secret");
		token.setAccess_token("abc");
		token.setToken_type("bearer");
		// Stores the token in preferences under the app's name and identifier. Once it is there
		// the login is skipped, although need_login is still true. AppTestCase resets App2biz.app
		// before the next test.
		token.saveToPreferences(context, AppConstants.PREFERENCE_NAME, AppConstants.APP_IDENTIFIER);
		assertEquals(SynchronizeActivity.class.getName(), AppUtils.getRightIntentForLogin(context).getComponent().getClassName());
	}
}
