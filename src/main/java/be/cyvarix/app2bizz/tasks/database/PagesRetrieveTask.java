/*
 * Loads every Page row and returns them sorted with PageComparator; the parameters are never read.
 */
package be.cyvarix.app2bizz.tasks.database;

import android.os.AsyncTask;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.comparators.PageComparator;
import be.cyvarix.app2bizz.model.classes.Page;

import java.util.ArrayList;
import java.util.Collections;

public class PagesRetrieveTask extends AsyncTask<String, Integer, ArrayList<Page>> {
    @Override
    protected ArrayList<Page> doInBackground(String... params) {

        ArrayList<Page> pages = null;

        pages = App2biz.dbh.getAll(Page.class);
        // Sorts in place, so the row order from getAll is not kept.
        Collections.sort(pages, new PageComparator());


        return pages;
    }
}
