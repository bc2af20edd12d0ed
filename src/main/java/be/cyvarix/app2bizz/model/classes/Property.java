/*
 * Maps one row holding a string_value for a pair of user_id and user_property_id.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Property extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 5234399287385619706L;
	// endregion
	
	@DatabaseField
	public Integer user_id;
	@DatabaseField
	public Integer user_property_id;
	@DatabaseField
	public String string_value;

}
