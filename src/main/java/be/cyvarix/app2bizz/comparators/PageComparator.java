/*
 * Orders pages most recently updated first by parsing each updated_at timestamp and negating the
 * ascending comparison.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.tools.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class PageComparator implements Comparator<Page>{
	private Date D1 = null;
	private Date D2 = null;
	
	@Override
	public int compare(Page cl, Page cr) {
		D1 = DateUtils.stringToDate(cl.updated_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		D2 = DateUtils.stringToDate(cr.updated_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		// An older lhs gives -1 here, which the negation below turns into 1, so it sorts after the
		// newer page.
		int result = D1.compareTo(D2);
		result *= -1;
		D1 = null;
		D2 = null;
		return result;
	}
}
