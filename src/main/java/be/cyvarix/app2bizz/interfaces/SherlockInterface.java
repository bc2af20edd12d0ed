/*
 * Declares the view lookup, ActionBarSherlock support action bar and layout inflater that any
 * implementer must supply.
 */
package be.cyvarix.app2bizz.interfaces;

import android.view.LayoutInflater;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;

public interface SherlockInterface {

    public View findViewById(int id);
    public ActionBar getSupportActionBar();

    public LayoutInflater getLayoutInflater();

}
