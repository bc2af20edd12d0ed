/*
 * Holds one video row: its position in a group, its duration, a visible flag, the owning group id,
 * a name, image and file paths, a thumbnail URL and a movie URL.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Movie extends DatabaseHelper.Model {

	private static final long serialVersionUID = -4324772437760864952L;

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
	@DatabaseField
	public String thumbnails_url;
	@DatabaseField
	public String movie_url;

	/**
	 * Prints every field except thumbnails_url and movie_url.
	 */
	@Override
	public String toString() {
		return "Movie [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", position="
				+ position + ", duration=" + duration + ", visible=" + visible + ", group_id=" + group_id + ", name="
				+ name + ", small_image=" + small_image + ", image=" + image + ", file=" + file + "]";
	}

}
