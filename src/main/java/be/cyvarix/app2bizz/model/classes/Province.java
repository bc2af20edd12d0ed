/*
 * Maps a province with a name and a nullable visible flag; toString prints them together with the
 * inherited id and timestamps.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Province extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 7266030955849480939L;
	// endregion

	@DatabaseField
	public String name;
	@DatabaseField
	public Boolean visible;

	@Override
	public String toString()
	{
		return "Province [id=" + id + ", deleted_at=" + deleted_at + ", name=" + name + ", updated_at=" + updated_at
				+ ", visible=" + visible + ", created_at=" + created_at + "]";
	}
}
