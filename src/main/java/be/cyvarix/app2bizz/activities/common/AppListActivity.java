/*
 * Shows the applications returned by a download task as a list sorted by name, ignoring case, and
 * resets the app when one is tapped. The base class calls getLayoutId, then recupComponents, then
 * initializeComponents, so the download starts before the click listener is attached. The field
 * apps is shared: the download callback replaces it, the adapter renders it, and the click
 * listener reads from it by position. A tap hides the list and shows progress, then runs a clean
 * task with the chosen identifier. When that task finishes, the app restarts from its launcher
 * activity.
 */
package be.cyvarix.app2bizz.activities.common;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;

import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Applications;
import be.cyvarix.app2bizz.tasks.database.CleanTask;
import be.cyvarix.app2bizz.tasks.web.download.DownloadAppTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class AppListActivity extends App2BizzSherlockActivity
{

	private ListView liste;
	private ProgressBar progress;

	/**
	 * Starts empty and is replaced by a sorted copy when the download completes; list positions
	 * index into it.
	 */
	private ArrayList<Applications> apps = new ArrayList<Applications>();

	/**
	 * The clicked position matches apps because the adapter is built from this same sorted list.
	 */
	private AdapterView.OnItemClickListener getAppClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			    int position, long id)
			{
				// The list is hidden while the clean task runs, so the user sees the progress bar
				// instead of the list.
				progress.setVisibility(View.VISIBLE);
				liste.setVisibility(View.INVISIBLE);

				getCleanTask().execute(apps.get(position).identifier);
			}
		};
	}

	/**
	 * onNewViewCreated registers the title view under the key "title", and onViewLoaded reads it
	 * back with the same key, so both keys must match.
	 */
	private void createAdapter()
	{
		UniversalAdapter adapter = new UniversalAdapter(AppListActivity.this,
				R.layout.apps_list_cell, apps)
		{

			@Override
			public void onViewLoaded(Object object, int position,
			    ViewHolder holder, View convertView)
			{
				Applications myApp = (Applications) object;
				TextView title = (TextView) holder.getView("title");
				title.setText(myApp.name);
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView)
			{
				holder.recupView(convertView, R.id.apps_title, "title");
			}
		};
		liste.setAdapter(adapter);
	}

	private CleanTask getCleanTask()
	{
		return new CleanTask()
		{
			@Override
			protected void onPostExecute(Void result)
			{
				super.onPostExecute(result);
				restartApp();
			}
		};
	}

	private DownloadAppTask getDownloadTask()
	{
		return new DownloadAppTask()
		{

			@Override
			protected void onPostExecute(ArrayList<Applications> result)
			{
				// The clone is sorted, so the order of the task's own result list is left
				// unchanged.
				apps = (ArrayList<Applications>) result.clone();
				Collections.sort(apps, new AppsNameComparator());
				createAdapter();
				// Only the progress bar is hidden here; the list keeps the visibility it was given
				// by the layout.
				progress.setVisibility(View.INVISIBLE);
			}
		};
	}

	@Override
	public void onBackPressed()
	{
		// Starts MainActivity first; super.onBackPressed then finishes this activity.
		Intent i = new Intent(AppListActivity.this, MainActivity.class);
		startActivity(i);
		super.onBackPressed();
	}

	// Relaunches the application through its launcher intent
	private void restartApp()
	{
		Intent i = getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(getBaseContext().getPackageName());
		// CLEAR_TOP removes the activities above the launcher activity if it is already in the
		// task; finish() also closes this one.
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void recupComponents()
	{
		liste = (ListView) findViewById(android.R.id.list);
		progress = (ProgressBar) findViewById(R.id.apps_list_progress);

		// Runs inside onCreate, after both views are found, so the callback can safely use liste
		// and progress.
		getDownloadTask().execute();
	}

	@Override
	protected void initializeComponents()
	{
		liste.setOnItemClickListener(getAppClickListener());
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.apps_list_layout;
	}

	private class AppsNameComparator implements Comparator<Applications>
	{

		@Override
		public int compare(Applications lhs, Applications rhs)
		{
			// Case-insensitive ordering, e.g. "alpha" sorts before "Beta".
			return lhs.name.compareToIgnoreCase(rhs.name);
		}

	}
}
