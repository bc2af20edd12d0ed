/*
 * Maps a page row (background colour, content, title, category link, and visibility and sharing
 * flags) on top of the fields inherited from DatabaseHelper.Model.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Page extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -3833909044487741099L;
	// endregion

	@DatabaseField
	public String background_color;
	@DatabaseField
	public String content;
	/**
	 * Boxed, so it is null when the column holds no value, and unboxing it into a boolean then
	 * throws NullPointerException.
	 */
	@DatabaseField
	public Boolean visible;
	@DatabaseField
	public String title;
	@DatabaseField
	public Integer category_id;
	@DatabaseField
	public Boolean is_shared;

	@Override
	public String toString()
	{
		return "Page [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", background_color="
				+ background_color + ", content=" + content + ", visible=" + visible + ", title=" + title
				+ ", category_id=" + category_id + "]";
	}

}
