/*
 * Orders comments newest first by parsing each created_at timestamp and negating the ascending
 * date comparison.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.tools.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class CommentComparator implements Comparator<Comment>{
	private Date D1 = null;
	private Date D2 = null;
	
	@Override
	public int compare(Comment cl, Comment cr) {
		
		D1 = DateUtils.stringToDate(cl.created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		D2 = DateUtils.stringToDate(cr.created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		int result = D1.compareTo(D2);
		// Negation flips the order: an older lhs gives -1 from compareTo, which becomes 1 and
		// moves it later.
		result *= -1;
		D1 = null;
		D2 = null;
		return result;
	}
}
