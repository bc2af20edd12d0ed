/*
 * Maps a university module with title, category, visibility and a shared-module flag, and names
 * the type codes 1 to 3 as TYPE_ALL, TYPE_NEW and TYPE_QUIZZ.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class University extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -4793000784987320245L;
	public static final int TYPE_ALL = 1;
	public static final int TYPE_NEW = 2;
	public static final int TYPE_QUIZZ = 3;
	// endregion
	
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer category_id;
	@DatabaseField
	public String title;
	@DatabaseField
	public Boolean is_shared_module;
	
}
