/*
 * Holds one Cyprigram row: a title and two image paths.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Cyprigram extends DatabaseHelper.Model {

	private static final long serialVersionUID = -7920840682312289194L;

	@DatabaseField
	public String title;
	/**
	 * Both image paths start as empty strings, so a newly built object has "" rather than null
	 * here.
	 */
	@DatabaseField
	public String small_image = "";
	@DatabaseField
	public String image = "";

	@Override
	public String toString() {
		return "Cyprigram [title=" + title + ", small_image=" + small_image + ", image=" + image + "]";
	}

}
