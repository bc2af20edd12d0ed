/*
 * Shows one post, or a swipeable pager of posts, depending on the boolean "viewpager" intent extra
 * read in getLayoutId. Both modes need a post id extra; without it the activity shows an error
 * toast and finishes. In single mode the SinglePost wraps the activity layout and is initialised
 * again on each resume. In pager mode the list from the "posts" extra feeds PostsPagerAdapter,
 * which builds one SinglePost per page, and the pager opens at the "position" extra, 0 by default.
 */
package be.cyvarix.app2bizz.activities.posts;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.container.SinglePost;
import be.cyvarix.app2bizz.model.classes.Post;

import java.util.ArrayList;

import org.holoeverywhere.widget.ViewPager;

public class PostSingleActivity extends App2BizzSherlockActivity
{
	private String postId;
	private SinglePost singlePost;
	private ViewPager mViewPager;
	private ArrayList<Post> mPosts;
	private int mPositionInPager = 0;
	private boolean showAsViewPager;

	@Override
	protected void recupComponents()
	{
		if(getIntent().hasExtra(getString(R.string._intent_post_id)))
		{
			postId = getIntent().getStringExtra(getString(R.string._intent_post_id));

		}
		else {
			AppUtils.showToastError(this);
			finish();
		}

		mPositionInPager = getIntent().getIntExtra("position", 0);
		// Only pager mode reads mPosts, and there it must not be null, since getCount calls size
		// on it.
		mPosts = (ArrayList<Post>) getIntent().getSerializableExtra("posts");

		if(postId != null)
		{
			singlePost = new SinglePost(findViewById(R.id.layout_post_single_all));
		}
		else{
			AppUtils.showToastError(this,getString(R.string._no_news_found));
			finish();
		}
	}

	@Override
	protected void initializeComponents()
	{
		if(singlePost != null)
		{
			// showAsViewPager is set only in getLayoutId, so pager mode is chosen here only if
			// that method has already run.
			if(!showAsViewPager)
			{
				singlePost.recupComponents();
				singlePost.setPostId(postId);
				singlePost.init();

			}
			else {
				mViewPager = (ViewPager)this.findViewById(R.id.post_viewpager);
				mViewPager.setAdapter(new PostsPagerAdapter());
				mViewPager.setCurrentItem(mPositionInPager);
			}
		}
		else {
			Log.d("Posts","SinglePost = null");
			AppUtils.showToastError(this);
		}
	}

	@Override
	protected int getLayoutId()
	{
		showAsViewPager =getIntent().getBooleanExtra("viewpager", false);

		return !showAsViewPager ? R.layout.post_single : R.layout.post_single_viewpager;
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Single mode reloads the post on every resume. Pager pages are set up only when the pager
		// instantiates them.
		if(singlePost != null && !showAsViewPager)
		{
			singlePost.init();
		}

		if(getIntent().hasExtra(getString(R.string._intent_title)))
		{
			AppUtils.customizeActionBar(this,getIntent().getStringExtra(getString(R.string._intent_title)));
		}


	}


	public class PostsPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mPosts.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			final Post p = mPosts.get(position);


			// Each page inflates its own post_single layout, so no two pages share views.
			LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = mLayoutInflater.inflate(R.layout.post_single, null, false);

			SinglePost aPost = new SinglePost(layout.findViewById(R.id.layout_post_single_all));
			aPost.recupComponents();
			aPost.setPostId(p.id);
			aPost.init();

			// The view from getParent is added to the container and also returned as the page key.
			// Because of this, isViewFromObject can compare by identity and destroyItem can remove
			// it.
			container.addView(aPost.getParent(), 0);

			return aPost.getParent();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View)object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			container.removeView((View) object);
		}


	}
}
