/*
 * Loads the comments whose post_id equals the first parameter and sorts them with
 * CommentComparator. A null or empty id returns null rather than an empty list.
 */
package be.cyvarix.app2bizz.tasks.database;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.comparators.CommentComparator;
import be.cyvarix.app2bizz.model.classes.Comment;

import java.util.ArrayList;
import java.util.Collections;

public class CommentsRetrieveTask extends AsyncTask<String, Integer, ArrayList<Comment>> {
    @Override
    protected ArrayList<Comment> doInBackground(String... params) {

        ArrayList<Comment> comments = null;
        if(params[0] !=null && params[0].length()>0){
            comments = App2biz.dbh.findAllBy(Comment.class,"post_id",params[0]);
            // Sorts the list returned by findAllBy in place.
            Collections.sort(comments, new CommentComparator());
        }

        return comments;
    }
}
