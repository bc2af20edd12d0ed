/*
 * Lists pending notifications held in the app-wide App2biz.notifications list, opens one when it
 * is tapped, and can mark all of them as seen. The activity works on that shared list directly
 * rather than on a copy, so removals and clears made here change what the rest of the app sees.
 * Each resume rebuilds the adapter from the list and writes the count into the action bar. Taps
 * and the delete menu item save the seen flag through the Notifications DAO.
 */
package be.cyvarix.app2bizz.activities.notifications;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Notifications;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.sql.SQLException;
import java.util.ArrayList;

import org.holoeverywhere.app.ProgressDialog;
import org.holoeverywhere.widget.ListView;

public class NotificationsActivity extends App2BizzSherlockActivity {

	private ListView mListView;
	private UniversalAdapter mAdapter;
	private ArrayList<Notifications> mNotifications;
	private ProgressBar progress;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute of the delete-all task; both of those
	 * run on the UI thread.
	 */
	ProgressDialog mProgressDialog;

	/**
	 * Menu item id that onOptionsItemSelected matches to start the delete-all task.
	 */
	private final static int MENU_DELETE_ALL_NOTIFS = 2;

	@Override
	protected int getLayoutId() {
		return R.layout.apps_list_layout;
	}

	@Override
	protected void recupComponents() {
		this.mListView = (ListView) findViewById(android.R.id.list);
		this.progress = (ProgressBar) findViewById(R.id.apps_list_progress);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem item = menu.add(Menu.NONE, MENU_DELETE_ALL_NOTIFS, Menu.NONE, R.string.delete);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;

	}

	@Override
	protected void initializeComponents() {
		// The progress bar from the shared layout is not used on this screen.
		this.progress.setVisibility(View.GONE);
		this.mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Notifications n = mNotifications.get(position);
				// The seen flag is saved before the target opens. A database error is only logged,
				// and the notification is still opened and removed.
				n.seen = true;
				try {
					App2biz.dbh.getDao(Notifications.class).update(n);
				} catch (SQLException e) {
					e.printStackTrace();
				}

				Intent intent = AppUtils.getIntentForUrl(NotificationsActivity.this, n.url);
				NotificationsActivity.this.startActivity(intent);
				// This also drops the entry from App2biz.notifications, since mNotifications is
				// the same list object. The list is shown again when onResume rebuilds the
				// adapter.
				mNotifications.remove(position);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		this.createAdapter();
		// Example: with 3 notifications, tapping one and coming back rebuilds the adapter, and the
		// bar shows 2 followed by the notifications string.
		AppUtils.customizeActionBar(this, this.mNotifications.size() + " " + this.getString(R.string.notifications));

	}

	private void createAdapter() {

		this.mNotifications = App2biz.notifications;
		// A null or empty list closes the activity, since there is nothing to show.
		if (this.mNotifications == null || this.mNotifications.size() == 0) {
			finish();
		}
		this.mAdapter = new UniversalAdapter(this, R.layout.listitem_notifications, this.mNotifications) {

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView) {
				super.onNewViewCreated(holder, convertView);
				holder.recupView(convertView, R.id.notif_title, "title");
			}

			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder holder, View convertView) {
				super.onViewLoaded(obj, position, holder, convertView);
				TextView text = (TextView) holder.getView("title");
				// The title is read by position from mNotifications rather than from obj.
				text.setText(NotificationsActivity.this.mNotifications.get(position).title);
				// The style's list text color is used when one is present; otherwise the text is
				// white.
				if (AppUtils.isListTextColorPresent()) {
					text.setTextColor(Color.parseColor(App2biz.style.list_text_color));
				} else {
					text.setTextColor(Color.WHITE);
				}
			}
		};
		this.mListView.setAdapter(this.mAdapter);

	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		if (item.getItemId() == MENU_DELETE_ALL_NOTIFS) {
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected void onPreExecute() {
					mProgressDialog = new ProgressDialog(NotificationsActivity.this);
					mProgressDialog.setIndeterminate(true);
					mProgressDialog.show();
				}

				@Override
				protected Void doInBackground(Void... params) {
					// Runs off the UI thread and updates each notification in turn. A failed
					// update is logged and the loop moves on to the next one.
					for (Notifications n : mNotifications) {
						n.seen = true;
						try {
							App2biz.dbh.getDao(Notifications.class).update(n);
						} catch (SQLException e) {
							e.printStackTrace();
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					// Both calls clear the same shared list. The caller then receives result code
					// 101 and the activity closes.
					mNotifications.clear();
					App2biz.notifications.clear();
					mProgressDialog.dismiss();
					setResult(101);
					finish();
				}
			}.execute();
		}
		return true;
	}

}
