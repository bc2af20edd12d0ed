/*
 * Lists the stored posts that have a post type and are visible, newest first by created_at, with
 * each row filled by a SinglePost built over the row view. The add action opens ValvesAddActivity.
 * onResume runs the query again and rebuilds the adapter, so posts added there appear on return.
 */
package be.cyvarix.app2bizz.activities.valves;

import android.content.Intent;
import android.view.View;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.container.SinglePost;
import be.cyvarix.app2bizz.model.classes.Post;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.sql.SQLException;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class ValveListActivity extends App2BizzSherlockActivity
{
	ListView liste;

	/**
	 * Starts empty, so the adapter built in initializeComponents shows nothing until onResume
	 * fills the list.
	 */
	private ArrayList<Post> posts = new ArrayList<Post>();

	@Override
	protected int getLayoutId()
	{
		return R.layout.post_list_layout;
	}

	@Override
	protected void recupComponents()
	{
		liste = (ListView) findViewById(R.id.post_liste);
	}

	@Override
	protected void initializeComponents()
	{
		createAdapter();
	}

	private void createAdapter()
	{
		AppUtils.Trace(posts);
		UniversalAdapter adapter = new UniversalAdapter(this, R.layout.post_single, posts)
		{
			@Override
			public void onViewLoaded(Object object, int position, ViewHolder holder, View view)
			{
				// Rows whose object is not a Post are left as they are.
				if (object instanceof Post)
				{
					Post post = (Post) object;
					// The post id is set before recupComponents and init run, and the title is
					// hidden in this list.
					SinglePost singlePost = new SinglePost(view);
					singlePost.setPostId(post.id);
					singlePost.recupComponents();
					singlePost.init();
					singlePost.hideTitle();
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View view)
			{

			}
		};
		liste.setAdapter(adapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		menu.add(Menu.NONE, 0, Menu.NONE, R.string.ajouter).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = false;

		switch (item.getItemId())
		{
		// Id 0 is the add item created in onCreateOptionsMenu; any other id goes to the
		// superclass.
		case 0:
			startAddActivity();
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	private void startAddActivity()
	{
		Intent intent = new Intent(this, ValvesAddActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		try
		{
			posts = (ArrayList<Post>) App2biz.dbh.getDao(Post.class).queryBuilder().orderBy("created_at", false).where().isNotNull("post_type").and().eq("visible", true).query();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		// A new adapter is built over the new list, because the query assigns a different list
		// object to posts instead of changing the old one.
		createAdapter();
	}
}
