/*
 * Names the package kinds as string constants, and maps a package row with a single name column
 * onto DatabaseHelper.Model, whose inherited id and timestamps toString prints as well.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Package extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -6866977230190380108L;

	/**
	 * Match these by their string value, which in several cases differs from the constant name:
	 * EVENTS holds "event", PLACES "place", CARD_GROUP "cards" and SHARE "sharing".
	 */
	public static final String CYPRIGRAM = "cyprigram";
	/**
	 * Kept as a String, so it must be matched with equals against string ids, not compared as a
	 * number.
	 */
	public static final String CYPRYGRAM_ID = "15";
	public static final String LOISIRS = "loisirs";

	public static final String DOCUMENT = "document";
	public static final String PAGE = "page";
	public static final String POST = "post";
	public static final String SUBJECT = "subject";
	public static final String EVENTS = "event";
	public static final String PLACES = "place";
	public static final String ALBUM = "album";
	public static final String AUDIO_GROUP = "audio_group";
	public static final String QUIZZ_GROUP = "quiz_group";
	public static final String MOVIE_GROUP = "movie_group";
	public static final String CARD_GROUP = "cards";
	public static final String SHARE = "sharing";

	public static final String ACTIVITY = "activity";
	public static final String VALVE = "valve";

	public static final String UNIVERSITY = "university";
	public static final String CONTACT = "contact";
	public static final String QUIZZ = "quiz";
	public static final String AUDIO = "audio";

	public static final String CARD = "card";
	// endregion

	@DatabaseField
	public String name;

	@Override
	public String toString()
	{
		return "Package [name=" + name + ", id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at
				+ ", created_at=" + created_at +  "]";
	}

}
