/*
 * Turns parts of a server JSON response into model objects and mirrors them into the local ORMLite
 * database reached through App2biz.dbh. Most methods follow one path: take a named child array,
 * turn each element back into a string, let Gson map it onto a model class, copy link ids out of
 * the same string with APIHelper, then upsert the row when deleted_at is null, or delete it when
 * deleted_at is set and a row with that id exists locally. Methods that take a single JSON string
 * do the per-element work, and the matching array methods call them. The only state the methods
 * share is App2biz.dbh. A JSONException or SQLException is printed and the loop moves on to the
 * next element.
 */
package be.cyvarix.app2bizz.tools;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.model.DatabaseHelper;
import be.cyvarix.app2bizz.model.classes.Album;
import be.cyvarix.app2bizz.model.classes.Answer;
import be.cyvarix.app2bizz.model.classes.AppActivity;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.model.classes.Audios;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.model.classes.Cyprigram;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Event;
import be.cyvarix.app2bizz.model.classes.Functionality;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Icon;
import be.cyvarix.app2bizz.model.classes.Like;
import be.cyvarix.app2bizz.model.classes.Movie;
import be.cyvarix.app2bizz.model.classes.Notifications;
import be.cyvarix.app2bizz.model.classes.Package;
import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.model.classes.Photo;
import be.cyvarix.app2bizz.model.classes.Place;
import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.model.classes.Property;
import be.cyvarix.app2bizz.model.classes.Province;
import be.cyvarix.app2bizz.model.classes.Quizz;
import be.cyvarix.app2bizz.model.classes.Region;
import be.cyvarix.app2bizz.model.classes.Style;
import be.cyvarix.app2bizz.model.classes.Subject;
import be.cyvarix.app2bizz.model.classes.University;
import be.cyvarix.app2bizz.model.classes.UserGroup;
import be.cyvarix.app2bizz.model.classes.UserProperty;

import com.google.gson.Gson;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static methods only, with no fields, so each caller supplies its own Gson. App2biz.dbh
 * must already be set before any method that touches the database is called.
 */
public class APITools {
	/**
	 * Builds the list of applications from the "apps" array and writes nothing to the database.
	 * The result is never null: a missing array gives an empty list.
	 */
	public static ArrayList<Applications> parseApplications(
			JSONObject jsonObject, Gson gson) {
		// A null array is treated as "no apps" and skips straight to the empty list.
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "apps");
		ArrayList<Applications> apps = new ArrayList<Applications>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					// Serialising the element back to text lets Gson bind it to Applications
					// fields by name.
					String json = array.getJSONObject(i).toString();
					Applications app = gson.fromJson(json, Applications.class);
					// contains relies on Applications.equals, so duplicates are dropped only as
					// far as that method tells them apart, and the first occurrence keeps its
					// place. For example, three elements where the third equals the first give a
					// list of two.
					if (!apps.contains(app))
						apps.add(app);
				} catch (JSONException e) {
					// An element that cannot be read as a JSON object is reported and skipped, and
					// the rest of the array is still parsed.
					e.printStackTrace();
				}
			}
			return apps;
		} else
			return apps;
	}

	/**
	 * Reads the single "app" object, stores it, and returns it. Returns null when the lookup gives
	 * no object.
	 */
	public static Applications parseApplication(JSONObject jsonObject,
			Gson gson) {
		JSONObject object = JSONParser.getJsonObjectChildrenFromJsonObject(
				jsonObject, "app");
		Applications application = null;

		if (object != null) {
			String json = object.toString();
			application = gson.fromJson(json, Applications.class);
			try {
				// createOrUpdate inserts when no row has the object's id and updates that row
				// otherwise, so repeated syncs of the same app do not create duplicates.
				App2biz.dbh.getDao(Applications.class).createOrUpdate(
						application);
			} catch (SQLException e) {
				// A database failure is only printed. The caller still receives the parsed object
				// even though it was not stored.
				e.printStackTrace();
			}
		}
		return application;
	}

	/**
	 * Replaces the stored style with the one under "style" and returns it, or returns null when
	 * that key gives no object, in which case the table is left untouched.
	 */
	public static Style parseStyle(JSONObject jsonObject, Gson gson) {
		JSONObject object = JSONParser.getJsonObjectChildrenFromJsonObject(
				jsonObject, "style");
		Style style = null;

		if (object != null) {
			String json = object.toString();
			style = gson.fromJson(json, Style.class);
			try {
				// Clearing the table before create leaves the new style as the only row; create
				// alone would add another row on every sync. If clearTable throws, create is
				// skipped and the old rows stay. If create throws after a successful clear, the
				// table is left empty.
				TableUtils.clearTable(App2biz.dbh.getConnectionSource(),
						Style.class);
				App2biz.dbh.getDao(Style.class).create(style);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return style;
	}

	/**
	 * Syncs the "answers" array. A null deleted_at means keep or refresh the row, and any non-null
	 * value means the server marks the record as removed.
	 */
	public static void parseAnswers(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "answers");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Answer item = gson.fromJson(json, Answer.class);
					// An element with no deleted_at key also leaves the field null after Gson, so
					// it is stored rather than deleted.
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Answer.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// The lookup by id guards deleteItem, so a deletion notice for an answer
						// that was never stored locally is ignored.
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Answer.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							// The freshly parsed object, not the stored row, is handed to
							// deleteItem; it carries the same id the lookup matched.
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "activities" array, adding three multi-valued link lists before storing each
	 * activity.
	 */
	public static void parseAppActivities(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "activities");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					AppActivity item = gson.fromJson(json, AppActivity.class);
					// These three fields are set after Gson runs, so they replace anything Gson
					// mapped into them. They must be set before the upsert so the stored row
					// carries them. Each list is read from the same element text under
					// "categories", "provinces" and "regions".
					item.categorie_ids = APIHelper.getFKIds(json, "categories");
					item.province_ids = APIHelper.getFKIds(json, "provinces");
					item.region_ids = APIHelper.getFKIds(json, "regions");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(AppActivity.class)
									.createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										AppActivity.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "audios" array and links each audio to its audio group.
	 */
	public static void parseAudios(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "audios");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Audios item = gson.fromJson(json, Audios.class);
					// parseAudioGroup stores audio groups under "1 " plus the server id, so this
					// value only matches a Group row if it carries the same prefix.
					item.group_id = APIHelper.getFKId(json, "audio_group");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Audios.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Audios.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "albums" array, linking each album to a category through categoryId.
	 */
	public static void parseAlbums(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "albums");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Album item = gson.fromJson(json, Album.class);
					// The category link is read from the element text after Gson, so it overrides
					// any value Gson placed in categoryId.
					item.categoryId = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Album.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Album.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "photos" array, linking each photo to its album by the "album" entry.
	 */
	public static void parsePhotos(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "photos");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Photo item = gson.fromJson(json, Photo.class);
					// Nothing here checks that the album row exists, so photos can be stored
					// before or after their album.
					item.album_id = APIHelper.getFKId(json, "album");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Photo.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Photo.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "documents" array, linking each document to a category.
	 */
	public static void parseDocuments(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "documents");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Document item = gson.fromJson(json, Document.class);
					item.category_id = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Document.class)
									.createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Document.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "cards" array, linking each card to its card group and logging to the console
	 * around that step.
	 */
	public static void parseCards(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "cards");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Card item = gson.fromJson(json, Card.class);
					System.out.println("Assign card group_id...");
					// parseCardGroup stores card groups under "2 " plus the server id, so this
					// value matches a Group row only if it carries the same prefix.
					item.group_id = APIHelper.getFKId(json, "card_group");
					System.out.println("Assign card group_id terminé.");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Card.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Card.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "categories" array with the same keep-or-delete rule on deleted_at, and reads no
	 * links.
	 */
	public static void parseCategory(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "categories");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Category item = gson.fromJson(json, Category.class);
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Category.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Category.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "notifications" array. Unlike the other list methods, it has no deleted_at branch:
	 * every readable element is upserted.
	 */
	public static void parseNotifications(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "notifications");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Notifications item = gson.fromJson(json,
							Notifications.class);
					// keep the local "seen" flag of an already stored notification
					Notifications nt = App2biz.dbh.getDao(Notifications.class)
							.queryForSameId(item);
					// For a new id, nt is null and the server's seen value is kept. For an
					// existing one, the stored value wins: a stored true stays true even when the
					// server sends false.
					if (nt != null)
						item.seen = nt.seen;
					App2biz.dbh.getDao(Notifications.class)
							.createOrUpdate(item);
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "cyprigrams" array with the keep-or-delete rule, and prints a console line after
	 * each successful upsert.
	 */
	public static void parseCypriGrams(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "cyprigrams");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Cyprigram item = gson.fromJson(json, Cyprigram.class);
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Cyprigram.class).createOrUpdate(
									item);
							System.out.println("\n------\nCyprygram ajouté\n------\n");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Cyprigram.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "events" array and logs to the console at the start and after each stored event.
	 */
	public static void parseEvents(JSONObject jsonObject, Gson gson) {
		System.out.println("\n------\nParsing des events\n------\n");
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "events");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Event item = gson.fromJson(json, Event.class);
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Event.class).createOrUpdate(item);
							System.out.println("\n------\nEvent ajouté\n------\n");
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// As elsewhere, the delete is attempted only when a row with the same id
						// is already stored.
						ArrayList<?> eventsTemp = App2biz.dbh
								.getDatasForCondition(Event.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (eventsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Walks the "properties" array and hands each element's text to parseProperty, which does the
	 * mapping and storing.
	 */
	public static void parseProperties(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "properties");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					// A JSONException on one element skips only that element. Failures inside
					// parseProperty are handled there or propagate, since only JSONException is
					// caught here.
					parseProperty(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps one property from text, fills its user and user-property links, then upserts it or
	 * deletes the stored row according to deleted_at.
	 */
	public static void parseProperty(String json, Gson gson) {
		Property item = gson.fromJson(json, Property.class);

		item.user_id = APIHelper.getFKUserId(json, "user");

		// The link is looked up under the key "user_propery" exactly as written, so it is found
		// only if the server sends that same key.
		item.user_property_id = APIHelper.getFKUserPropertyId(json,
				"user_propery");

		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(Property.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							Property.class,
							DatabaseHelper.getConditions()
									.where("id", item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
	}

	/**
	 * Maps one user property from text and applies the keep-or-delete rule on deleted_at; it reads
	 * no link fields.
	 */
	public static void parseUserProperty(String json, Gson gson) {
		UserProperty item = gson.fromJson(json, UserProperty.class);

		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(UserProperty.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							UserProperty.class,
							DatabaseHelper.getConditions().where("id",
									item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
	}

	/**
	 * Maps one entry of the "groups" array into a UserGroup row. This is a separate table from the
	 * Group rows that hold quiz, audio, movie and card groups.
	 */
	public static void parseUserGroup(String json, Gson gson) {
		UserGroup item = gson.fromJson(json, UserGroup.class);

		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(UserGroup.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							UserGroup.class,
							DatabaseHelper.getConditions()
									.where("id", item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
	}

	/**
	 * Feeds each element of the "groups" array to parseUserGroup. A missing or empty array does
	 * nothing.
	 */
	public static void parseUserGroups(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "groups");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					parseUserGroup(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Feeds each element of the "user_properties" array to parseUserProperty.
	 */
	public static void parseUserProperties(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "user_properties");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					parseUserProperty(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps, stores or deletes one comment and returns the parsed object in every case, including
	 * when it was deleted or the database call failed.
	 */
	public static Comment parseComment(String json, Gson gson) {
		Comment item = gson.fromJson(json, Comment.class);
		// Both the post link and the photo link are read from the same text and stored together on
		// the comment.
		item.post_id = APIHelper.getFKId(json, "post");
		item.photo_id = APIHelper.getFKId(json, "photo");
		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(Comment.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							Comment.class,
							DatabaseHelper.getConditions()
									.where("id", item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
		return item;
	}

	/**
	 * Feeds each element of the "comments" array to parseComment and discards the returned
	 * objects.
	 */
	public static void parseComments(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "comments");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					parseComment(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "functionalities" array. There is no deleted_at branch, so every readable element
	 * is upserted, and a server-side removal does not delete a stored row.
	 */
	public static void parseFunctionalities(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "functionalities");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Functionality item = gson.fromJson(json,
							Functionality.class);
					// Links to the owning app, the package (read from "package_model"), and a list
					// of categories are all read from the element text before the upsert.
					item.app_id = APIHelper.getFKId(json, "app");
					item.package_id = APIHelper.getFKId(json, "package_model");
					item.categorie_ids = APIHelper.getFKIds(json, "categories");
					try {
						App2biz.dbh.getDao(Functionality.class)
								.createOrUpdate(item);
					} catch (SQLException e) {
						e.printStackTrace();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores quiz groups in the shared Group table, tagged with type 5.
	 */
	public static void parseQuizzGroup(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "quiz_groups");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Group item = gson.fromJson(json, Group.class);
					// The prefix keeps ids from different group kinds apart in one table. For
					// example, server id "12" becomes "5 12" here and "2 12" for a card group, so
					// createOrUpdate on one never overwrites the other. The prefix is applied
					// before the deletion lookup, so that lookup also uses "5 12".
					item.id = "5 " + item.id;
					item.category_id = APIHelper.getFKId(json, "category");
					// The type must stay in step with the id prefix.
					item.type = 5;

					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Group.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Group.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores audio groups in the shared Group table, with the id prefix "1 " and type 1, the same
	 * pair that parseQuizzGroup uses with 5.
	 */
	public static void parseAudioGroup(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "audio_groups");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Group item = gson.fromJson(json, Group.class);
					// For example, server id "7" is stored as "1 7". Every later lookup by id,
					// including the deletion check below, sees the prefixed form.
					item.id = "1 " + item.id;
					item.category_id = APIHelper.getFKId(json, "category");
					item.type = 1;

					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Group.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Group.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores movie groups in the shared Group table, with the id prefix "3 " and type 3.
	 */
	public static void parseMovieGroup(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "movie_groups");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Group item = gson.fromJson(json, Group.class);
					// The prefix and the type are set together, before storing or deleting, so
					// rows of this kind always carry both.
					item.id = "3 " + item.id;
					item.category_id = APIHelper.getFKId(json, "category");
					item.type = 3;
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Group.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Group.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Stores card groups in the shared Group table, with the id prefix "2 " and type 2.
	 */
	public static void parseCardGroup(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "card_groups");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Group item = gson.fromJson(json, Group.class);
					item.id = "2 " + item.id;
					item.category_id = APIHelper.getFKId(json, "category");
					item.type = 2;
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Group.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Group.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "icons" array, linking each icon to a functionality. The keep-or-delete rule
	 * follows icon.deleted_at.
	 */
	public static void parseIcons(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "icons");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Icon icon = gson.fromJson(json, Icon.class);
					// The functionality link comes from the "functionality" entry of the element
					// text and replaces any value Gson set.
					icon.functionality_id = APIHelper.getFKId(json,
							"functionality");
					if (icon.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Icon.class)
									.createOrUpdate(icon);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> iconsTemp = App2biz.dbh
								.getDatasForCondition(Icon.class,
										DatabaseHelper.getConditions().where(
												"id", icon.id));
						if (iconsTemp.size() > 0) {
							App2biz.dbh.deleteItem(icon);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps, stores or deletes one like and returns the parsed object whatever the outcome, as
	 * parseComment does.
	 */
	public static Like parseLike(String json, Gson gson) {
		Like item = gson.fromJson(json, Like.class);
		item.post_id = APIHelper.getFKId(json, "post");
		item.photo_id = APIHelper.getFKId(json, "photo");
		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(Like.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh.getDatasForCondition(
					Like.class, DatabaseHelper.getConditions().where("id",
							item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
		return item;
	}

	/**
	 * Feeds each element of the "likes" array to parseLike and discards the returned objects.
	 */
	public static void parseLikes(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "likes");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					parseLike(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "movies" array, linking each movie to its movie group.
	 */
	public static void parseMovies(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "movies");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Movie item = gson.fromJson(json, Movie.class);
					// parseMovieGroup stores movie groups under "3 " plus the server id, so this
					// value matches a Group row only if it carries that prefix.
					item.group_id = APIHelper.getFKId(json, "movie_group");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Movie.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(Movie.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "packages" array with the keep-or-delete rule, and reads no links.
	 */
	public static void parsePackages(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "packages");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {

					String json = array.getJSONObject(i).toString();
					Package item = gson.fromJson(json, Package.class);

					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Package.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Package.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "pages" array, linking each page to a category.
	 */
	public static void parsePages(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "pages");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Page item = gson.fromJson(json, Page.class);
					item.category_id = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Page.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Page.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "posts" array, linking each post to a category. Per element, it repeats the same
	 * steps as parsePost.
	 */
	public static void parsePosts(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "posts");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Post item = gson.fromJson(json, Post.class);
					item.category_id = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Post.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Post.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "provinces" array with the keep-or-delete rule.
	 */
	public static void parseProvinces(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "provinces");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Province item = gson.fromJson(json, Province.class);
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Province.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Province.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "quizzs" array. Each quiz gets a list of answer links, its quiz group, and a
	 * single response link.
	 */
	public static void parseQuizz(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "quizzs");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Quizz item = gson.fromJson(json, Quizz.class);
					// All three links come from the same element text and must be set before the
					// upsert. The group link has to carry the "5 " form to match a quiz group
					// stored by parseQuizzGroup.
					item.answer_ids = APIHelper.getFKIds(json, "answers");
					item.group_id = APIHelper.getFKId(json, "quiz_group");
					item.response_id = APIHelper.getFKId(json, "response");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Quizz.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Quizz.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "regions" array with the keep-or-delete rule.
	 */
	public static void parseRegion(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "regions");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Region item = gson.fromJson(json, Region.class);
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Region.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Region.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "subjects" array, filling eight single-link fields from the element text before
	 * storing each subject.
	 */
	public static void parseSubjects(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "subjects");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Subject item = gson.fromJson(json, Subject.class);
					item.category_id = APIHelper.getFKId(json, "category");
					// The audio, movie, card and quiz group links point to Group rows that are
					// stored with the prefixes "1 ", "3 ", "2 " and "5 ". A value here matches
					// only if it carries the same form.
					item.audio_group_id = APIHelper.getFKId(json,
							"audio_group");
					item.movie_group_id = APIHelper.getFKId(json,
							"movie_group");
					item.card_group_id = APIHelper.getFKId(json, "card_group");
					item.quizz_group_id = APIHelper.getFKId(json, "quiz_group");
					item.university_id = APIHelper.getFKId(json, "university");
					item.page_id = APIHelper.getFKId(json, "page");
					item.document_id = APIHelper.getFKId(json, "document");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Subject.class).createOrUpdate(
									item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Subject.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "universities" array, linking each university to a category.
	 */
	public static void parseUniversities(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "universities");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					University item = gson.fromJson(json, University.class);
					item.category_id = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(University.class)
									.createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										University.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Maps, stores or deletes one post from text and returns the parsed object whatever the
	 * outcome.
	 */
	public static Post parsePost(String json, Gson gson) {
		Post item = gson.fromJson(json, Post.class);
		item.category_id = APIHelper.getFKId(json, "category");
		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(Post.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							Post.class,
							DatabaseHelper.getConditions()
									.where("id", item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
		return item;
	}

	/**
	 * Maps, stores or deletes one contact from text, reading no link fields, and returns the
	 * parsed object.
	 */
	public static Contact parseContact(String json, Gson gson) {
		Contact item = gson.fromJson(json, Contact.class);
		if (item.deleted_at == null) {
			try {
				App2biz.dbh.getDao(Contact.class).createOrUpdate(item);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else {
			ArrayList<?> itemsTemp = App2biz.dbh
					.getDatasForCondition(
							Contact.class,
							DatabaseHelper.getConditions()
									.where("id", item.id));
			if (itemsTemp.size() > 0) {
				App2biz.dbh.deleteItem(item);
			}
		}
		return item;
	}

	/**
	 * Contacts arrive under the key "users". Each element is passed to parseContact.
	 */
	public static void parseContacts(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "users");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();

					parseContact(json, gson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Syncs the "places" array, linking each place to a category, with the same keep-or-delete
	 * rule on deleted_at.
	 */
	public static void parsePlaces(JSONObject jsonObject, Gson gson) {
		JSONArray array = JSONParser.getJsonArrayChildrenFromJsonObject(
				jsonObject, "places");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				try {
					String json = array.getJSONObject(i).toString();
					Place item = gson.fromJson(json, Place.class);
					item.category_id = APIHelper.getFKId(json, "category");
					if (item.deleted_at == null) {
						try {
							App2biz.dbh.getDao(Place.class).createOrUpdate(item);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						ArrayList<?> itemsTemp = App2biz.dbh
								.getDatasForCondition(
										Place.class,
										DatabaseHelper.getConditions().where(
												"id", item.id));
						if (itemsTemp.size() > 0) {
							App2biz.dbh.deleteItem(item);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
