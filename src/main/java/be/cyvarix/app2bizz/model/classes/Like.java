/*
 * Holds one like row with the same fields as a comment: a post or photo id, a name, content and a
 * device id.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Like extends DatabaseHelper.Model {

	private static final long serialVersionUID = -555525210664739745L;
	@DatabaseField
	public Integer post_id;
	@DatabaseField
	public Integer photo_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String content;
	@DatabaseField
	public String device_id;

	/**
	 * Unlike Comment's toString, this one also prints device_id, but it still leaves out photo_id.
	 */
	@Override
	public String toString() {
		return "Like [id=" + id + ", deleted_at=" + deleted_at + ", name=" + name + ", updated_at=" + updated_at
				+ ", content=" + content + ", created_at=" + created_at + ", post_id=" + post_id + ", device_id="
				+ device_id + "]";
	}

}
