/*
 * Holds one notification row: a title, a URL and a seen flag.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Notifications extends DatabaseHelper.Model{
	private static final long serialVersionUID = 30612939936942550L;
	@DatabaseField
	public String title;
	@DatabaseField
	public String url;
	/**
	 * A newly built notification starts as unseen (false) rather than null.
	 */
	@DatabaseField
	public Boolean seen = false;
	@Override
	public String toString() {
		return "Notifications [title=" + title + ", url=" + url + ", seen="
				+ seen + ", id=" + id + ", deleted_at=" + deleted_at
				+ ", updated_at=" + updated_at + ", created_at=" + created_at
				+ "]";
	}

}
