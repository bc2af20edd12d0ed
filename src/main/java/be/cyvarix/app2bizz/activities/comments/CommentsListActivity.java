/*
 * Lists the comments of one post or album photo and opens CommentsAddActivity to add another. The
 * intent must supply a comment list, an object id and a type, and if any is missing a toast shows
 * and the activity finishes. Each onResume reloads the comments from the local database by post_id
 * or photo_id and refreshes the adapter. This way the list matches the database every time the
 * screen comes back into view.
 */
package be.cyvarix.app2bizz.activities.comments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockListActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.tools.Smiley;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListAdapterWrapper;
import org.holoeverywhere.widget.TextView;
import org.holoeverywhere.widget.Toast;

public class CommentsListActivity extends App2BizzSherlockListActivity {

	private String type, objectId;
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	@Override
	protected void recupComponents() {
		if (getIntent().hasExtra(getString(R.string._intent_liste)))
			comments = (ArrayList<Comment>) getIntent().getSerializableExtra(
					getString(R.string._intent_liste));

		if (getIntent().hasExtra(getString(R.string._intent_id)))
			objectId = getIntent().getStringExtra(
					getString(R.string._intent_id));

		if (getIntent().hasExtra(getString(R.string._intent_type)))
			type = getIntent().getStringExtra(
					getString(R.string._intent_type));

		if (comments == null || objectId == null || type == null) {
			Toast.makeText(
					getApplicationContext(),
					"Une erreur est survenue",
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void initializeComponents() {
		
		// The white background and 10-pixel black dividers space the comment cells apart.
		getListView().setBackgroundColor(Color.WHITE);
		getListView().setDividerHeight(10);
		getListView().setDivider(new ColorDrawable(Color.BLACK));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			getListView().setOverScrollMode(View.OVER_SCROLL_NEVER);

		// The adapter receives the comments field itself, the same list object that onResume
		// clears and refills.
		getListView().setAdapter(
				new UniversalAdapter(this, R.layout.post_comments_list_cell,
						comments) {

					@Override
					public void onViewLoaded(Object obj, int position,
							ViewHolder holder, View convertView) {
						Comment comment = (Comment) obj;

						// These keys must match the ones registered in onNewViewCreated, and the
						// null checks below skip a view that was not found.
						TextView name = (TextView) holder.getView("name");
						TextView content = (TextView) holder.getView("content");

						// A null or empty field skips setText, so the view keeps the text it
						// already had.
						if (name != null && comment.name != null
								&& !comment.name.equals(""))
							name.setText(comment.name);

						if (content != null && comment.content != null
								&& !comment.content.equals(""))
							content.setText(Smiley.getSmiledText(
									CommentsListActivity.this,
									comment.content));
					}

					@Override
					public void onNewViewCreated(ViewHolder holder,
							View convertView) {
						// Each cell's subviews are registered once, when the cell is created,
						// under the keys that onViewLoaded reads back.
						holder.recupView(
								convertView,
								R.id.comment_name,
								"name");
						holder.recupView(
								convertView,
								R.id.comment_content,
								"content");
					}
				});
	}

	/**
	 * Passes on the same id and type, without which CommentsAddActivity closes at once.
	 */
	private void startAddActivity() {
		Intent intent = new Intent(CommentsListActivity.this,
				CommentsAddActivity.class);
		intent.putExtra(getString(R.string._intent_id), objectId);
		intent.putExtra(getString(R.string._intent_type), type);
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 0, 0, R.string.ajouter).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 0:
			startAddActivity();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		AppUtils.customizeActionBar(
				this,
				getString(R.string.liste_des_commentaires));

		if (objectId != null && type != null) {
			// The intent's list is replaced by the database rows, keyed on created_at. "post"
			// matches on post_id and "album" on photo_id, mirroring how CommentsAddActivity fills
			// those fields. Any other type leaves the list empty.
			comments.clear();
			if (type.equals("post")) {
				comments.addAll(App2biz.dbh.findAllBy(
						Comment.class,
						"post_id",
						objectId,
						"created_at", false));
			} else if (type.equals("album")) {
				comments.addAll(App2biz.dbh.findAllBy(
						Comment.class,
						"photo_id",
						objectId,
						"created_at", false));
			}
			((ListAdapterWrapper) getListView().getAdapter())
					.notifyDataSetChanged();
		}
	}
}
