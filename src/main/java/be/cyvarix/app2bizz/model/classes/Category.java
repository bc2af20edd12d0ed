package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Category extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = -2213573658129744318L;
	// endregion

	@DatabaseField
	public String name;

	/**
	 * Two categories are equal when their ids are equal, so contains() finds a category read
	 * again from the database.
	 */
	@Override
	public int hashCode()
	{
		return (id == null) ? 0 : id.hashCode();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Category other = (Category) obj;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "Category [id=" + id + ", name=" + name + ", deleted_at=" + deleted_at + ", updated_at=" + updated_at
				+ ", created_at=" + created_at + "]";
	}

}
