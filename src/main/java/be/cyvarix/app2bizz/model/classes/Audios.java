/*
 * Holds one audio track row: its position in a group, its duration, a visible flag, the owning
 * group id, a name, two image paths and a file path. toString prints every field.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Audios extends DatabaseHelper.Model {

	private static final long serialVersionUID = -2095745180297224888L;
	@DatabaseField
	public Integer position;
	@DatabaseField
	public Integer duration;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer group_id;
	@DatabaseField
	public String name;
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public String file;

	/**
	 * Prints the inherited id and timestamps, then every field declared here; null values print as
	 * "null".
	 */
	@Override
	public String toString() {
		return "Audios [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", position="
				+ position + ", duration=" + duration + ", visible=" + visible + ", group_id=" + group_id + ", name="
				+ name + ", small_image=" + small_image + ", image=" + image + ", file=" + file + "]";
	}

}
