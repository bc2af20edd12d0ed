/*
 * Holds one answer row, a title and a sort position, on top of the id and timestamps that every
 * model inherits from DatabaseHelper.Model. The static constants give three fixed answer code
 * strings and two int answer type values.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Answer extends DatabaseHelper.Model {
	public static final String YES = "123450";
	public static final String NO = "123470";
	public static final String OK = "123473";
	public static final int TYPE_BOOLEAN = 1;
	public static final int TYPE_NORMAL = 2;

	private static final long serialVersionUID = 7411690524275861344L;

	@DatabaseField
	public String title;
	@DatabaseField
	public Integer position;

	/**
	 * Prints the inherited id and timestamps and then both fields; any null value is shown as the
	 * text "null".
	 */
	@Override
	public String toString() {
		return "Answer [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at + ", title=" + title
				+ ", position=" + position + "]";
	}

}
