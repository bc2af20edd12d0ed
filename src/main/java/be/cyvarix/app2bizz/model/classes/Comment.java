/*
 * Holds one comment row tied to a post id or a photo id, with the writer's name, the text and a
 * device id.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Comment extends DatabaseHelper.Model {

	private static final long serialVersionUID = 1454533839676332496L;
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
	 * Prints created_at, but leaves out photo_id and device_id.
	 */
	@Override
	public String toString() {
		return "Comment [id=" + id + ", deleted_at=" + deleted_at + ", name=" + name + ", updated_at=" + updated_at
				+ ", content=" + content + ", created_at=" + created_at + ", post_id=" + post_id + "]";
	}

}
