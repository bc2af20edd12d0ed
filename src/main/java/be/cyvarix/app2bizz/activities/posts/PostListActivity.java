/*
 * Lists posts, either those passed in the intent under the _intent_liste key or, without that
 * extra, the visible posts with no post_type from the local database, newest created_at first.
 * Each row is bound by a new SinglePost built over the row view. When the style asks for simple
 * listings and the intent has a "news" extra, rows use the simpler layout, and on resume the list
 * turns white with 20-pixel dividers. An optional title extra sets the action bar text.
 */
package be.cyvarix.app2bizz.activities.posts;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.container.SinglePost;
import be.cyvarix.app2bizz.model.classes.Post;

import java.sql.SQLException;
import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

/**
 * Liste simple de posts
 */
public class PostListActivity extends App2BizzSherlockActivity
{
	ListView listeView;
	ArrayList<Post> posts = new ArrayList<Post>();

	int postPosition = -1;

	private boolean adaptSimpleLayoutForNews;

	@Override
	protected void recupComponents()
	{
		listeView = (ListView)findViewById(R.id.post_liste);
		if(!getIntent().hasExtra(getString(R.string._intent_liste)))
		{
			try {
				// orderBy with false sorts in descending order. If the query throws, posts keeps
				// its initial empty list.
				posts = (ArrayList<Post>) App2biz.dbh.getDao(Post.class).queryBuilder().orderBy("created_at", false).where().isNull("post_type").and().eq("visible", true).query();
			} catch (SQLException e) { e.printStackTrace(); }			
		}
		else{
			posts = (ArrayList<Post>) getIntent().getSerializableExtra(getString(R.string._intent_liste));
		}
	}

	@Override
	protected void initializeComponents()
	{
		// createAdapter reads this flag to choose the row layout, so it affects only adapters
		// built after this runs.
		adaptSimpleLayoutForNews = App2biz.style.simple_posts_listing && getIntent().hasExtra("news");
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The adapter is built once, on the first resume, from whatever posts holds at that point.
		// Later resumes keep the same adapter.
		if(listeView.getAdapter() == null) createAdapter(posts);
		if(getIntent().hasExtra(getString(R.string._intent_title))) AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		if(postPosition != -1) listeView.smoothScrollToPosition(postPosition);

		if(adaptSimpleLayoutForNews)
		{
			listeView.setDividerHeight(20);
			listeView.setBackgroundColor(Color.WHITE);
			AppUtils.customizeBackground(PostListActivity.this, (FrameLayout) findViewById(R.id.layout_post_list), "#FFFFFF", "#FFFFFF");
		}

	}

	private void createAdapter(ArrayList<Post> liste)
	{
		UniversalAdapter universalAdapter = new UniversalAdapter(this, adaptSimpleLayoutForNews ? R.layout.post_simple : R.layout.post_single, liste) {

			@Override
			public void onViewLoaded(Object obj, int position, ViewHolder viewHolder, View view)
			{
				// Objects other than Post leave the row exactly as it was inflated.
				if(obj instanceof Post)
				{
					final Post post = (Post) obj;

					// A new SinglePost is created on every bind, wrapping the row view passed in.
					SinglePost singlePost = new SinglePost(view)
					{
						@Override
						public void onAddCommentClicked()
						{
							super.onAddCommentClicked();
						}
					};
					singlePost.setPostId(post.id);
					singlePost.adaptForSimpleNewsLayout = adaptSimpleLayoutForNews;
					// adaptForSimpleNewsLayout is set before recupComponents runs, and init runs
					// after every setter, so it sees the id, the flags, the position and the list.
					singlePost.recupComponents();
					singlePost.setShouldTryToResize(!App2biz.style.simple_posts_listing);
					if(adaptSimpleLayoutForNews)
					{
						singlePost.setPositionInList(position);
						// The posts field is passed here, not the liste argument; when the adapter
						// is built from onResume they are the same list.
						singlePost.setPostsForViewParger(posts);
					}
					singlePost.init();
					
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder viewHolder, View convertView) {}

		};
		listeView.setAdapter(universalAdapter);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.post_list_layout;
	}
}
