/*
 * Orders activities by title with case-sensitive comparison, so "Zoo" sorts before "apple".
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.AppActivity;

import java.util.Comparator;

public class AppActivityByNameComparator implements Comparator<AppActivity>{

	@Override
	public int compare(AppActivity lhs, AppActivity rhs) {
		return lhs.title.compareTo(rhs.title);
	}

}
