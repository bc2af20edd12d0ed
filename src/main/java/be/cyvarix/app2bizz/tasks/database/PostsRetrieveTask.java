/*
 * Queries the Post rows with visible set to true and re-sorts them in memory with PostsComparator.
 * An SQLException is printed and null is returned.
 */
package be.cyvarix.app2bizz.tasks.database;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.comparators.PostsComparator;
import be.cyvarix.app2bizz.model.classes.Post;

import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

public class PostsRetrieveTask extends AsyncTask<String, Integer, ArrayList<Post>> {
	
	@Override
	protected ArrayList<Post> doInBackground(String... params) {
		Dao<Post, ?> dao;
		ArrayList<Post> posts = null;
		try {
			dao = App2biz.dbh.getDao(Post.class);

            // orderBy("id", false) sorts by id descending in SQL, but the sort below decides the
            // order that is returned.
            posts =(ArrayList<Post>) dao.queryBuilder().orderBy("id", false).where().eq("visible", true).query();

            Collections.sort(posts, new PostsComparator());


		} catch (SQLException e) {
			e.printStackTrace();
		}
		return posts;
	}
	
}
