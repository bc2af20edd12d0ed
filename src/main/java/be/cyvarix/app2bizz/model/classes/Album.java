package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

/**
 * Stored through ORMLite. categoryId is read from the nested "category" object by APITools.
 */
public class Album extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 5120446637946236921L;
	// endregion

	@DatabaseField
	public String title;
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public Integer categoryId;

	@Override
	public String toString()
	{
		return "Album [id=" + id + ", title=" + title + ", visible=" + visible + ", categoryId=" + categoryId
				+ ", created_at=" + created_at + "]";
	}

}
