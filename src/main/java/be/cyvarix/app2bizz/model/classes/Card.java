/*
 * Holds one card row with a position, title, content, colour, visible flag, owning group id and
 * two image paths. It also has a pair of fields that point at a linked record by id and type name.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Card extends DatabaseHelper.Model {

	private static final long serialVersionUID = 9008880137193352927L;

	@DatabaseField
	public Integer position;
	@DatabaseField
	public String title;
	@DatabaseField
	public String content;
	/**
	 * recordable_id and recordable_type are read as a pair: the id alone does not say which table
	 * it belongs to.
	 */
	@DatabaseField
	public Integer recordable_id;
	@DatabaseField
	public String recordable_type;
	@DatabaseField
	public String background_color;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer group_id;

	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;

	/**
	 * background_color is the only declared field that is not printed.
	 */
	@Override
	public String toString() {
		return "Card [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", position="
				+ position + ", title=" + title + ", content=" + content + ", recordable_id=" + recordable_id
				+ ", recordable_type=" + recordable_type + ", visible=" + visible + ", group_id=" + group_id
				+ ", small_image=" + small_image + ", image=" + image + "]";
	}

}
