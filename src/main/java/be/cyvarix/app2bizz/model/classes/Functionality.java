/*
 * Holds one functionality row: the linked package id, the app id and a list of category ids. The
 * class also declares Serializable itself.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

public class Functionality extends DatabaseHelper.Model implements Serializable {

	private static final long serialVersionUID = -1658752969336678539L;

	/**
	 * The id list is stored as one serialized blob column, so single ids cannot be matched in SQL.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	public ArrayList<Integer> categorie_ids;
	@DatabaseField
	public Integer package_id;
	@DatabaseField
	public Integer app_id;

	/**
	 * Prints the inherited id and timestamps, then the list, which ArrayList prints as "[1, 2]".
	 */
	@Override
	public String toString() {
		return "Functionality [id=" + id + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at
				+ ", categorie_ids=" + categorie_ids + ", package_id=" + package_id + ", app_id=" + app_id + "]";
	}

}
