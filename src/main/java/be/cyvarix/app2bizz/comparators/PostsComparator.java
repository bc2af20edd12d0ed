/*
 * Orders posts newest first by parsing each created_at timestamp and negating the ascending date
 * comparison.
 */
package be.cyvarix.app2bizz.comparators;

import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.tools.DateUtils;

import java.util.Comparator;
import java.util.Date;

public class PostsComparator implements Comparator<Post>{

	private Date D1 = null;
	private Date D2 = null;
	@Override
	public int compare(Post cl, Post cr) {
		D1 = DateUtils.stringToDate(cl.created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		D2 = DateUtils.stringToDate(cr.created_at, "yyyy-MM-dd'T'HH:mm:ss'Z'");
		// An older lhs gives -1 here, which the negation below turns into 1, so it sorts after the
		// newer post.
		int result = D1.compareTo(D2);
		result *= -1;
		D1 = null;
		D2 = null;
		return result;
	}
	
}
