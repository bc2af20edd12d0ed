/*
 * Orders albums alphabetically by title, ignoring case, so "apple" and "Apple" compare equal.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Album;

import java.util.Comparator;

public class AlbumComparator implements Comparator<Album>{
	@Override
	public int compare(Album lhs, Album rhs) {
		return(lhs.title.compareToIgnoreCase(rhs.title));
	}
}
