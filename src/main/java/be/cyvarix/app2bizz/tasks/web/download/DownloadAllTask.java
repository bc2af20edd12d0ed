/*
 * Synchronises local data with the server in the background. It starts from the query string that
 * AppUtils.getUrlToken returns and adds one last-updated parameter per stored entity type. The
 * same string is then appended to three endpoints in turn. The users response is parsed one parser
 * after another on the task thread. The shared-content and all responses each go through doParse,
 * which submits one parser per entity type to a PoolThreads instance and returns only after
 * waitEnd. The parser tasks share the progress counter and may replace App2biz.app, and the task
 * always returns null.
 */
package be.cyvarix.app2bizz.tasks.web.download;

import android.content.Context;
import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppConstants;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.model.classes.Album;
import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.model.classes.Cyprigram;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Event;
import be.cyvarix.app2bizz.model.classes.Functionality;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Icon;
import be.cyvarix.app2bizz.model.classes.Like;
import be.cyvarix.app2bizz.model.classes.Movie;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.model.classes.Photo;
import be.cyvarix.app2bizz.model.classes.Place;
import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.model.classes.Province;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.model.classes.Region;
import be.cyvarix.app2bizz.model.classes.Style;
import be.cyvarix.app2bizz.model.classes.Subject;
import be.cyvarix.app2bizz.model.classes.University;
import be.cyvarix.app2bizz.tasks.PoolThreads;
import be.cyvarix.app2bizz.tools.APITools;
import be.cyvarix.app2bizz.tools.JSONParser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.json.JSONObject;

public class DownloadAllTask extends AsyncTask<Object, Object, Object> {

	/**
	 * Used only to obtain the URL token at the start of doInBackground.
	 */
	private Context context;
	/**
	 * Count of finished parser tasks, incremented by every Runnable in doParse on pool threads. It
	 * starts at 0 for each instance and is not reset between the two doParse calls, each of which
	 * submits 30 tasks.
	 */
	int progress = 0;

	public DownloadAllTask(Context context) {

		this.context = context;

	}

	/**
	 * Returns Void, which is narrower than the Object result type and allowed for an override, and
	 * the value is always null. Requests run strictly in the order users, shared content, all,
	 * because each fetch and parse completes before the next URL is requested.
	 */
	@Override
	protected Void doInBackground(Object... params) {

		final Gson gson = new GsonBuilder().create();
		StringBuffer strB = AppUtils.getUrlToken(context);

		// getUpdatedBuffer appends to the buffer it is given and returns that same object, so
		// every later URL carries the token and the timestamps.
		strB = getUpdatedBuffer(strB);

		AppUtils.Trace("Connexion à l'url: " + AppConstants.API_USERS);
		// The users response is parsed on this thread by four parsers in a row, before any pool is
		// started.
		JSONObject parent = JSONParser.getJsonObjectFromURL(AppConstants.API_USERS + strB);

		APITools.parseContacts(parent, gson);
		APITools.parseUserGroups(parent, gson);
		APITools.parseUserProperties(parent, gson);
		APITools.parseProperties(parent, gson);

		AppUtils.Trace("Parsing terminé");
		AppUtils.Trace("Connexion à l'url: " + AppConstants.API_SHARED_CONTENT);
		// Reassigning parent does not touch parsers already submitted, because they captured the
		// object passed to doParse. The second doParse also starts only after the first one has
		// passed waitEnd.
		parent = JSONParser.getJsonObjectFromURL(AppConstants.API_SHARED_CONTENT + strB);
		doParse(parent, gson);

		AppUtils.Trace("Parsing terminé");
		AppUtils.Trace("Connexion à l'url: " + AppConstants.API_ALL);
		parent = JSONParser.getJsonObjectFromURL(AppConstants.API_ALL + strB);
		doParse(parent, gson);
		AppUtils.Trace("Parsing terminé");

		// Empties the buffer once all three URLs have been built from it.
		strB.setLength(0);

		return null;
	}

	/**
	 * The parser tasks in doParse call this directly from pool threads with the running count, and
	 * it only delegates to the superclass.
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	/**
	 * Appends "&key=value" for each entity type whose stored last-updated string is not "0", in a
	 * fixed order, and returns the same buffer. For example, if only Page holds "1500", the buffer
	 * gains just "&last_pages_updated_at=1500". Each type's value is read from App2biz.dbh twice,
	 * once for the test and once for the text.
	 */
	private StringBuffer getUpdatedBuffer(StringBuffer strB) {

		if (!App2biz.dbh.getLastUpatedString(AppActivity.class).equals("0")) {
			strB.append("&");
			strB.append("last_activities_updated_at=" + App2biz.dbh.getLastUpatedString(AppActivity.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Answer.class).equals("0")) {
			strB.append("&");
			strB.append("last_answers_updated_at=" + App2biz.dbh.getLastUpatedString(Answer.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Applications.class).equals("0")) {
			strB.append("&");
			strB.append("last_app_updated_at=" + App2biz.dbh.getLastUpatedString(Applications.class));
		}

		// The audio, card, movie and quiz group keys all read the Group timestamp, so whenever one
		// of them is sent all four are sent with the same value.
		if (!App2biz.dbh.getLastUpatedString(Group.class).equals("0")) {
			strB.append("&");
			strB.append("last_audio_groups_updated_at=" + App2biz.dbh.getLastUpatedString(Group.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Audios.class).equals("0")) {
			strB.append("&");
			strB.append("last_audios_updated_at=" + App2biz.dbh.getLastUpatedString(Audios.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Group.class).equals("0")) {
			strB.append("&");
			strB.append("last_card_groups_updated_at=" + App2biz.dbh.getLastUpatedString(Group.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Card.class).equals("0")) {
			strB.append("&");
			strB.append("last_cards_updated_at=" + App2biz.dbh.getLastUpatedString(Card.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Category.class).equals("0")) {
			strB.append("&");
			strB.append("last_categories_updated_at=" + App2biz.dbh.getLastUpatedString(Category.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Comment.class).equals("0")) {
			strB.append("&");
			strB.append("last_comments_updated_at=" + App2biz.dbh.getLastUpatedString(Comment.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Functionality.class).equals("0")) {
			strB.append("&");
			strB.append("last_functionalities_updated_at=" + App2biz.dbh.getLastUpatedString(Functionality.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Icon.class).equals("0")) {
			strB.append("&");
			strB.append("last_icons_updated_at=" + App2biz.dbh.getLastUpatedString(Icon.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Like.class).equals("0")) {
			strB.append("&");
			strB.append("last_likes_updated_at=" + App2biz.dbh.getLastUpatedString(Like.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Group.class).equals("0")) {
			strB.append("&");
			strB.append("last_movie_groups_updated_at=" + App2biz.dbh.getLastUpatedString(Group.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Movie.class).equals("0")) {
			strB.append("&");
			strB.append("last_movies_updated_at=" + App2biz.dbh.getLastUpatedString(Movie.class));
		}

		// The model Package is written fully qualified because the simple name Package would
		// otherwise resolve to java.lang.Package, which every Java file imports implicitly.
		if (!App2biz.dbh.getLastUpatedString(be.cyvarix.app2bizz.model.classes.Package.class).equals("0")) {
			strB.append("&");
			strB.append("last_packages_updated_at=" + App2biz.dbh.getLastUpatedString(be.cyvarix.app2bizz.model.classes.Package.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Page.class).equals("0")) {
			strB.append("&");
			strB.append("last_pages_updated_at=" + App2biz.dbh.getLastUpatedString(Page.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Post.class).equals("0")) {
			strB.append("&");
			strB.append("last_posts_updated_at=" + App2biz.dbh.getLastUpatedString(Post.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Province.class).equals("0")) {
			strB.append("&");
			strB.append("last_provinces_updated_at=" + App2biz.dbh.getLastUpatedString(Province.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Quizz.class).equals("0")) {
			strB.append("&");
			strB.append("last_quizzs_updated_at=" + App2biz.dbh.getLastUpatedString(Quizz.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Group.class).equals("0")) {
			strB.append("&");
			strB.append("last_quiz_groups_updated_at=" + App2biz.dbh.getLastUpatedString(Group.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Region.class).equals("0")) {
			strB.append("&");
			strB.append("last_regions_updated_at=" + App2biz.dbh.getLastUpatedString(Region.class));
		}
		// Style, Subject and University follow the same pattern of skipping "0" and otherwise
		// appending the stored string.
		if (!App2biz.dbh.getLastUpatedString(Style.class).equals("0")) {
			strB.append("&");
			strB.append("last_style_updated_at=" + App2biz.dbh.getLastUpatedString(Style.class));
		}
		if (!App2biz.dbh.getLastUpatedString(Subject.class).equals("0")) {
			strB.append("&");
			strB.append("last_subjects_updated_at=" + App2biz.dbh.getLastUpatedString(Subject.class));
		}
		if (!App2biz.dbh.getLastUpatedString(University.class).equals("0")) {
			strB.append("&");
			strB.append("last_universities_updated_at=" + App2biz.dbh.getLastUpatedString(University.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Event.class).equals("0")) {
			strB.append("&");
			strB.append("last_events_updated_at=" + App2biz.dbh.getLastUpatedString(Event.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Cyprigram.class).equals("0")) {
			strB.append("&");
			strB.append("last_cyprigrams_updated_at=" + App2biz.dbh.getLastUpatedString(Cyprigram.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Notifications.class).equals("0")) {
			strB.append("&");
			strB.append("last_notifications_updated_at=" + App2biz.dbh.getLastUpatedString(Notifications.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Document.class).equals("0")) {
			strB.append("&");
			strB.append("last_documents_updated_at=" + App2biz.dbh.getLastUpatedString(Document.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Album.class).equals("0")) {
			strB.append("&");
			strB.append("last_albums_updated_at=" + App2biz.dbh.getLastUpatedString(Album.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Photo.class).equals("0")) {
			strB.append("&");
			strB.append("last_photos_updated_at=" + App2biz.dbh.getLastUpatedString(Photo.class));
		}

		if (!App2biz.dbh.getLastUpatedString(Place.class).equals("0")) {
			strB.append("&");
			strB.append("last_places_updated_at=" + App2biz.dbh.getLastUpatedString(Place.class));
		}

		// The caller receives the buffer it passed in, now extended.
		return strB;
	}

	// Runs every parser on the pool and blocks until all of them are done.
	private void doParse(final JSONObject parent, final Gson gson) {

		// A fresh pool is created on every call and set up with init before the first startTask.
		PoolThreads pt = new PoolThreads();

		pt.init();

		// Each Runnable runs one APITools parser on the shared parent and gson, then increments
		// progress and reports the new count.
		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseEvents(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseNotifications(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseCypriGrams(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				// A null result leaves the current App2biz.app in place, while any other result
				// replaces that shared value for the rest of the app.
				Applications app = APITools.parseApplication(parent, gson);
				if (app != null) {
					App2biz.app = app;
				}
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseAnswers(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseAppActivities(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseAudios(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseAudioGroup(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseCards(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseCardGroup(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseCategory(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseComments(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseFunctionalities(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseIcons(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseLikes(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseMovies(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseMovieGroup(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parsePackages(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parsePages(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parsePosts(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseProvinces(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseQuizz(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseQuizzGroup(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseRegion(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseSubjects(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseUniversities(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseAlbums(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parsePhotos(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parseDocuments(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});

		pt.startTask(new Runnable() {
			@Override
			public void run() {
				APITools.parsePlaces(parent, gson);
				progress++;
				onProgressUpdate(progress);
			}
		});


		// doParse returns only after this call, so doInBackground issues its next request or
		// clears the buffer only once this point is reached.
		pt.waitEnd();
	}

}
