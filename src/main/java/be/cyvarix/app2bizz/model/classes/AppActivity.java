/*
 * Holds one activity row for the ORMLite database: texts, images, a time span kept as strings, a
 * map position and three lists of linked ids. The FILTERS_TYPE_ constants are plain string keys
 * that nothing in this class reads.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;

public class AppActivity extends DatabaseHelper.Model {

	/**
	 * Seven filter keys as lower-case strings, each distinct from the others.
	 */
	public static final String FILTERS_TYPE_NEARME = "nearme";
	public static final String FILTERS_TYPE_TODAY = "today";
	public static final String FILTERS_TYPE_WEEKEND = "weekend";
	public static final String FILTERS_TYPE_MONTH = "month";
	public static final String FILTERS_TYPE_ALL = "all";
	public static final String FILTERS_TYPE_ORIGINAL = "original";
	public static final String FILTERS_TYPE_NEW = "new";

	private static final long serialVersionUID = -2244920604765877466L;

	@DatabaseField
	public String name;
	@DatabaseField
	public String title;
	@DatabaseField
	public String subtitle;
	@DatabaseField
	public String complete_address;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public String free_text;
	@DatabaseField
	public String content;
	@DatabaseField
	public String slider_title;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Boolean original;
	@DatabaseField
	public Boolean featured;
	/**
	 * Both begin and end are kept as raw strings; nothing here parses them into dates.
	 */
	@DatabaseField
	public String begin_at;
	@DatabaseField
	public String end_at;
	/**
	 * Boxed Double, so a row without coordinates holds null and unboxing it would throw.
	 */
	@DatabaseField
	public Double longitude;
	@DatabaseField
	public Double latitude;
	/**
	 * SERIALIZABLE stores the whole list as one serialized blob column, so single ids cannot be
	 * matched in an SQL WHERE clause; the field type must stay Serializable, which ArrayList is.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> categorie_ids;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> region_ids;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> province_ids;
	@DatabaseField
	public String privilege_title;
	@DatabaseField
	public String privilege_text;
	@DatabaseField
	public String privilege_resume;

	/**
	 * Only name and end_at are printed, each only when non-null and each followed by ", ", so a
	 * full result reads "AppActivity [name=X, end_at=Y, ]" and an all-null one reads "AppActivity
	 * []".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("AppActivity [");
		if (name != null) {
			builder.append("name=");
			builder.append(name);
			builder.append(", ");
		}
		if (end_at != null) {
			builder.append("end_at=");
			builder.append(end_at);
			builder.append(", ");
		}
		builder.append("]");
		return builder.toString();
	}

}
