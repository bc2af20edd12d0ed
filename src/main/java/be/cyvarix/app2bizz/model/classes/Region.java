/*
 * Maps a region with name, visibility and position, and bases equality on name and visible only,
 * so hash-based collections treat regions with the same name and visibility as one entry.
 */
package be.cyvarix.app2bizz.model.classes;

import be.cyvarix.app2bizz.model.DatabaseHelper;

import com.j256.ormlite.field.DatabaseField;

public class Region extends DatabaseHelper.Model {
	// region vars
	private static final long serialVersionUID = 3955562969637984312L;

	public static final String ID_ALL = "4";
	// endregion
	
	@DatabaseField
	public String name;

	@DatabaseField
	public Boolean visible;

	@DatabaseField
	public Integer position;
    
    @Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes the same two fields that equals compares, which keeps equal regions in the same
		// bucket; id and position are left out of both.
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((visible == null) ? 0 : visible.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Because the exact classes are compared, a subclass instance never equals a Region, even
		// with matching fields.
		if (getClass() != obj.getClass())
			return false;
		Region other = (Region) obj;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (visible == null) {
			if (other.visible != null)
				return false;
		} else if (!visible.equals(other.visible))
			return false;
		return true;
	}

	@Override
	public String toString()
	{
		return "Region [id=" + id + ", deleted_at=" + deleted_at + ", name=" + name + ", updated_at=" + updated_at
				+ ", visible=" + visible + ", created_at=" + created_at + "]";
	}

}
