/*
 * Maps one album entry, linked by album_id and carrying a position value, with its image, small
 * image, thumbnail and movie URLs.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Photo extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 8872609193857634482L;
	// endregion
	
	@DatabaseField
	public String small_image;
	@DatabaseField
	public String image;
	@DatabaseField
	public String movie_url;
	@DatabaseField
	public String title;
	@DatabaseField
	public String thumbnails_url;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer album_id;
	@DatabaseField
	public Integer position;

	@Override
	public String toString()
	{
		// Prints only the title, so two photos with the same title look the same in logs.
		return "Photo [title=" + title + "]";
	}
	
}
