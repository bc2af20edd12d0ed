/*
 * Gives the app one SQLite database, through ORMLite, with a table for each class in
 * MODEL_CLASSES. Tables are created when the database file is first made and dropped and recreated
 * on a version change. The generic find, get, update and delete methods each look up the class's
 * Dao with a String id and copy the results into a new ArrayList. Conditions collects column and
 * value pairs for getDatasForCondition. App2biz creates the single instance in its onCreate.
 */
package be.cyvarix.app2bizz.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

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

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Local database of every model class. Query errors are printed and give null (one object) or an
 * empty list, so no member declares a checked exception.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Changing the file name makes the app open a new, empty database.
	 */
	private static final String DATABASE_NAME = "app2bizz.db";
	/**
	 * Raising this runs onUpgrade, which drops every table, so all stored data is lost.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * Every stored model class.
	 */
	private static final Class<?>[] MODEL_CLASSES = new Class<?>[] {
		Album.class, Answer.class, AppActivity.class, Applications.class, Audios.class, Card.class,
		Category.class, Comment.class, Contact.class, Cyprigram.class, Document.class, Event.class,
		Functionality.class, Group.class, Icon.class, Like.class, Movie.class, Notifications.class,
		Package.class, Page.class, Photo.class, Place.class, Post.class, Property.class, Province.class,
		Quizz.class, Region.class, Style.class, Subject.class, University.class, UserGroup.class,
		UserProperty.class
	};

	/**
	 * Columns every model class stores. The server gives the id.
	 */
	public static class Model implements Serializable {
		private static final long serialVersionUID = -3215398402645296346L;

		/**
		 * The server id is the primary key, which is why each Dao here is typed with String as its
		 * id type.
		 */
		@DatabaseField(id = true)
		public String id;
		@DatabaseField
		public String created_at;
		@DatabaseField
		public String updated_at;
		@DatabaseField
		public String deleted_at;
	}

	/**
	 * Column = value pairs for getDatasForCondition, all of which must match.
	 */
	public static class Conditions {
		/**
		 * This is a map, so a repeated column keeps only its last value: where("a", 1).where("a",
		 * 2) matches a = 2.
		 */
		private Map<String, Object> values = new HashMap<String, Object>();

		/**
		 * Returns this, so calls can be chained.
		 */
		public Conditions where(String column, Object value) {
			values.put(column, value);
			return this;
		}

		public Map<String, Object> getValues() {
			return values;
		}
	}

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		createTables(connectionSource);
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// Nothing is migrated: the tables are dropped and then rebuilt empty.
		deleteTables();
		createTables(connectionSource);
	}

	/**
	 * A fresh object per call, so parsers running at the same time do not share conditions.
	 */
	public static Conditions getConditions() {
		return new Conditions();
	}

	public void createTables() {
		createTables(getConnectionSource());
	}

	private void createTables(ConnectionSource connectionSource) {
		// Each class has its own try, so a failure for one table does not stop the others from
		// being created.
		for (Class<?> c : MODEL_CLASSES) {
			try {
				// Tables that already exist are left as they are, rows included, so calling this
				// again keeps the data.
				TableUtils.createTableIfNotExists(connectionSource, c);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void deleteTables() {
		for (Class<?> c : MODEL_CLASSES) {
			try {
				// The true flag tells ORMLite to ignore errors, such as a table that does not
				// exist.
				TableUtils.dropTable(getConnectionSource(), c, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The id is compared as text, so String and Integer ids both work. A null id gives null.
	 */
	public <T> T findById(Class<T> clazz, Object id) {
		if (id == null) {
			return null;
		}
		try {
			Dao<T, String> dao = getDao(clazz);
			// An Integer id of 42 is looked up as "42".
			return dao.queryForId(id.toString());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> ArrayList<T> findAllBy(Class<T> clazz, String column, Object value) {
		try {
			Dao<T, String> dao = getDao(clazz);
			// SelectArg passes the value as a ? argument instead of putting it into the SQL text.
			return new ArrayList<T>(dao.queryBuilder().where().eq(column, new SelectArg(value)).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	public <T> ArrayList<T> findAllBy(Class<T> clazz, String column, Object value, String orderColumn, boolean ascending) {
		try {
			Dao<T, String> dao = getDao(clazz);
			// An unknown order column raises an SQLException, which gives an empty list.
			return new ArrayList<T>(dao.queryBuilder().orderBy(orderColumn, ascending).where()
					.eq(column, new SelectArg(value)).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	public <T> ArrayList<T> getAll(Class<T> clazz) {
		try {
			Dao<T, String> dao = getDao(clazz);
			return new ArrayList<T>(dao.queryForAll());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	public <T> ArrayList<T> getAll(Class<T> clazz, String orderColumn, boolean ascending) {
		try {
			Dao<T, String> dao = getDao(clazz);
			return new ArrayList<T>(dao.queryBuilder().orderBy(orderColumn, ascending).query());
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	/**
	 * The first stored row, or null when the table is empty.
	 */
	public <T> T findFirst(Class<T> clazz) {
		try {
			Dao<T, String> dao = getDao(clazz);
			// No ordering is set, so the database decides which row comes first.
			return dao.queryBuilder().queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public <T> ArrayList<T> getDatasForCondition(Class<T> clazz, Conditions conditions) {
		try {
			Dao<T, String> dao = getDao(clazz);
			// All pairs must match at once; each value is passed as a ? argument.
			List<T> result = dao.queryForFieldValuesArgs(conditions.getValues());
			return new ArrayList<T>(result);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return new ArrayList<T>();
	}

	@SuppressWarnings("unchecked")
	public <T> void update(T item) {
		try {
			// The Dao comes from the item's runtime class; a class with no table raises an
			// SQLException, which is printed.
			Dao<T, String> dao = getDao((Class<T>) item.getClass());
			// ORMLite updates the row with the item's id; an item not yet stored is not inserted.
			dao.update(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public <T> void deleteItem(T item) {
		try {
			Dao<T, String> dao = getDao((Class<T>) item.getClass());
			dao.delete(item);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The newest updated_at stored for the class, or "0" when nothing is stored.
	 */
	public <T extends Model> String getLastUpatedString(Class<T> clazz) {
		try {
			Dao<T, String> dao = getDao(clazz);
			// updated_at is stored as text, so this sorts in text order; that is time order only
			// if every value has the same fixed-width format. Rows without updated_at are skipped.
			T last = dao.queryBuilder().orderBy("updated_at", false).where().isNotNull("updated_at")
					.queryForFirst();
			if (last != null && last.updated_at != null) {
				return last.updated_at;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return "0";
	}
}
