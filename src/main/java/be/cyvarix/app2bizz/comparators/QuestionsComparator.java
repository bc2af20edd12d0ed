/*
 * Orders quizzes by ascending position using its natural order; a null lhs position throws.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Quizz;

import java.util.Comparator;

public class QuestionsComparator implements Comparator<Quizz>{
	@Override
	public int compare(Quizz lhs, Quizz rhs) {
		return(lhs.position.compareTo(rhs.position));
	}
}
