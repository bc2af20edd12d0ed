/*
 * Orders categories alphabetically by name, ignoring case, so "books" and "Books" compare equal.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Category;

import java.util.Comparator;

public class CategoryComparator implements Comparator<Category>{
	@Override
	public int compare(Category lhs, Category rhs) {
		return(lhs.name.compareToIgnoreCase(rhs.name));
	}
}
