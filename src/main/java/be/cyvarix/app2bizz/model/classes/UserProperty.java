/*
 * Maps a user property row with an identifier, a property_name, a position and an Integer group.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class UserProperty extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -2397322270090405637L;
	// endregion

	@DatabaseField
	public String identifier;
	@DatabaseField
	public String property_name;
	@DatabaseField
	public Integer position;
	/**
	 * GROUP is a reserved word in SQL, so any raw query against this column must quote its name.
	 */
	@DatabaseField
	public Integer group;

	@Override
	public String toString()
	{
		return "UserProperty [identifier=" + identifier + ", property_name=" + property_name + ", position=" + position
				+ "]";
	}
}
