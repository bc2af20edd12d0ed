/*
 * Maps a named user group tied to an app by app_id; toString prints only the name and app_id,
 * leaving out the inherited id and timestamps.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class UserGroup extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -5287515176200390653L;
	// endregion
	
	@DatabaseField
	public String name;
	@DatabaseField
	public Integer app_id;

	@Override
	public String toString()
	{
		return "UserGroup [name=" + name + ", app_id=" + app_id + "]";
	}
}
