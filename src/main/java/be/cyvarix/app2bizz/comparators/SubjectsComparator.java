/*
 * Orders subjects by name using case-sensitive String comparison, so "Zebra" sorts before "apple".
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Subject;

import java.util.Comparator;
import java.util.Date;

public class SubjectsComparator implements Comparator<Subject>{
	@SuppressWarnings("unused")
	private Date D1 = null;
	@SuppressWarnings("unused")
	private Date D2 = null;
	
	@Override
	public int compare(Subject cl, Subject cr) {
		// Equal names return 0, so a stable sort keeps such subjects in their incoming order.
		return cl.name.compareTo(cr.name);
	}
}
