/*
 * Holds one group row: a name, visible flag, category id, two image paths, a type code, a position
 * and a shared flag. The TYPE_ constants give five int codes, numbered 1 through 5.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Group extends DatabaseHelper.Model {

	private static final long serialVersionUID = -4878866081793064654L;
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_CARD = 2;
	public static final int TYPE_MOVIE = 3;
	public static final int TYPE_PODCAST = 4;
	public static final int TYPE_QUIZZ = 5;

	@DatabaseField
	public String name;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer category_id;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public Integer type;
	@DatabaseField
	public Integer position;
	@DatabaseField
	public Boolean is_shared;

	/**
	 * Leaves out position and is_shared, and labels small_image as "smallImage" in the output.
	 */
	@Override
	public String toString() {
		return "Group [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", name=" + name
				+ ", visible=" + visible + ", category_id=" + category_id + ", smallImage=" + small_image + ", image="
				+ image + ", type=" + type + "]";
	}

}
