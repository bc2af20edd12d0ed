package be.cyvarix.app2bizz.components.custom.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.comments.CommentsAddActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsListActivity;
import be.cyvarix.app2bizz.activities.posts.PostSingleActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.model.classes.Like;
import be.cyvarix.app2bizz.model.classes.Post;
import be.cyvarix.app2bizz.tasks.web.post.PostLikeTask;
import be.cyvarix.app2bizz.tools.DateUtils;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class SinglePost {

	private View parent;
	public LoadingWebView content;
	private Button movie;
	private TextView title;
	private TextView date;
	private ImageView thumbImage;
	private TextView likeCount;
	private TextView commentCount;
	private ImageView likeIcon;
	private ImageView commentIcon;
	private TextView likeLink;
	private TextView commentLink;
	private String postId;
	private Post post;
	private Boolean alreadyLiked = false;

	// whether or not we should resize the text of the post
	private Boolean shouldResize = false;

	private int positionInList = -1;

	public boolean adaptForSimpleNewsLayout;
	private ArrayList<Post> mPostsForViewPager;
	private String src;

	public SinglePost(View parent) {
		this.parent = parent;
	}

	public void setShouldTryToResize(Boolean needToResize) {
		shouldResize = needToResize;
	}

	/**
	 * called when a post is clicked, wheter it is a whole activity or a
	 * fragment in a listview
	 */
	public void onPostClicked() {
		// declare in child classes
	}

	public View getParent() {
		return parent;
	}

	public void resizeContent() {
		content.clearView();
		content.loadDataWithBaseURL("", "text/html", "utf-8");
		content.clearView();
		if (shouldResize && !post.show_full_html) {
			String html = post.summary;
			if (html != null) {
				html = checkForMovie(html);
				content.loadDataWithBaseURL(AppUtils.getFormattedHtml(html),
						"text/html", "UTF-8");
			}

		} else {
			String html = post.content;
			if (html != null) {
				html = checkForMovie(html);
				content.loadDataWithBaseURL(AppUtils.getFormattedHtml(html),
						"text/html", "UTF-8");
			}
		}
		content.getSettings().setLoadWithOverviewMode(true);
		content.getSettings().setJavaScriptEnabled(true);
		content.setDefaultTextEncodingName("utf-8");

		// we don't want the click on the webView if it is an activity
		if (!content.getContext().getClass().getSimpleName()
				.equals(PostSingleActivity.class.getSimpleName())) {
			content.setOnClickListener(getDetailsClickListener());
		}

	}

	/**
	 * called when creating the fragment, to store in global vars the ref to
	 * every ui element in the post layout
	 */
	public void recupComponents() {
		if (parent == null) {
			System.out.println("Post parent is null");
		}
		movie = (Button) parent.findViewById(R.id.post_video);
		if (movie == null) {
			System.out.println("Movie null");
		}
		title = (TextView) parent.findViewById(R.id.post_title);
		if (title == null) {
			System.out.println("Title null");
		}
		content = (LoadingWebView) parent.findViewById(R.id.content_web);
		content.showLoader = !adaptForSimpleNewsLayout;
		date = (TextView) parent.findViewById(R.id.post_date);
		thumbImage = (ImageView) parent.findViewById(R.id.post_image);
		likeLink = (TextView) parent.findViewById(R.id.post_like_link);
		commentLink = (TextView) parent.findViewById(R.id.post_comment_link);
		likeIcon = (ImageView) parent.findViewById(R.id.post_like_count_icon);
		commentIcon = (ImageView) parent
				.findViewById(R.id.post_comment_count_icon);
		likeCount = (TextView) parent.findViewById(R.id.post_like_count_texte);
		commentCount = (TextView) parent
				.findViewById(R.id.post_comment_count_text);
	}

	/**
	 * just set the position of the fragment within the listview in order to move
	 * left and right within a list actually
	 * 
	 * @param pos
	 */
	public void setPositionInList(int pos) {
		positionInList = pos;
	}

	/**
	 * call when setting the post, to store it's id in a global var
	 * 
	 * @param postId
	 */
	public void setPostId(String postId) {
		this.postId = postId;
		if (postId != null) {
			// fetch info from shared preferences if post is liked
			this.alreadyLiked = SharedPreferencesManager.get("post#"
					+ postId, Boolean.class);
			// fetch info from db localy
			this.post = App2biz.dbh.findById(Post.class, postId);
		}
	}

	public void setPostsForViewParger(ArrayList<Post> posts) {
		mPostsForViewPager = posts;
	}

	/**
	 * update the count label of comments when downloading comments
	 * 
	 * @param post
	 */
	public void setCommentCount(Post post) {
		if (post != null && post.id != null && post.id.length() > 0) {
			ArrayList<Comment> comments = App2biz.dbh.findAllBy(Comment.class,
					"post_id", post.id);
			if (comments != null && commentCount != null){
				commentCount.setText(String.valueOf(comments.size()));
			}
				
			if (comments.size() > 0) {
				Drawable coloredDrawable = parent.getContext().getResources()
						.getDrawable(R.drawable.comment_icon).mutate();
				if (AppUtils.isNavigationBarTitleTextColorPresent()) {
					coloredDrawable.setColorFilter(
							Color.parseColor(App2biz.style.navigation_bar_title_text_color),
									PorterDuff.Mode.SRC_IN);
				}
				commentIcon.setImageDrawable(coloredDrawable);
			} else {
				Drawable normalDrawable = parent.getContext().getResources().getDrawable(R.drawable.comment_icon).mutate();
				normalDrawable.clearColorFilter();
				commentIcon.setImageDrawable(normalDrawable);
			}

		}
	}
	
	/**
	 * update the count label of comments when downloading comments
	 * 
	 * @param post
	 */
	public void setCommentCount(Post post, ImageView commentIcon) {
		if (post != null && post.id != null && post.id.length() > 0) {
			ArrayList<Comment> comments = App2biz.dbh.findAllBy(Comment.class,
					"post_id", post.id);
			if (comments != null && commentCount != null){
				commentCount.setText(String.valueOf(comments.size()));
			}
		}
	}

	/**
	 * update the count label of likes when downloading comments
	 * 
	 * @param post
	 */
	public void setLikeCount(Post post) {
		if (post != null && post.id != null && post.id.length() > 0) {
			ArrayList<Like> likes = App2biz.dbh.findAllBy(Like.class,
					"post_id", post.id);
			if (likes != null && likeCount != null){
				likeCount.setText(String.valueOf(likes.size()));
			}
			if (likes.size() > 0) {
				Drawable d = parent.getContext().getResources()
						.getDrawable(R.drawable.like_icon).mutate();
				if (AppUtils.isNavigationBarTitleTextColorPresent()) {
					d.setColorFilter(
							Color.parseColor(App2biz.style.navigation_bar_title_text_color),
									PorterDuff.Mode.SRC_IN);
				}
				likeIcon.setImageDrawable(d);
			} else {
				Drawable d = parent.getContext().getResources()
						.getDrawable(R.drawable.like_icon);
				d.setColorFilter(null);
				likeIcon.setImageDrawable(d);
			}
		}
	}

	/**
	 * set the content to the LoadingWebView, auto check for movie and resize
	 * 
	 * @param post
	 */
	public void setContent(Post post) {
 
		
		content.clearView();
		content.loadDataWithBaseURL("", "text/html", null);
		content.clearView();

		if (adaptForSimpleNewsLayout) {
			content.loadDataWithBaseURL(AppUtils.getFormattedHtml(post.summary),
					"text/html", null);
		} else {
			if (shouldResize && !post.show_full_html) {
				String html = post.summary;
				if (html != null) {
					html = checkForMovie(html);
					content.loadDataWithBaseURL(
							AppUtils.getFormattedHtml(html), "text/html", null);
				}
			} else {
				String html = post.content;
				if (html == null){
					html = "";
				}
				Log.d("Posts","html = "+html);
				Log.d("Posts","html != null = "+html);
				html = checkForMovie(html);
				html = addImage(html,post);
				content.loadDataWithBaseURL(AppUtils.getFormattedHtml(html),
						"text/html", null);
			}
		}
		content.getSettings().setLoadWithOverviewMode(true);
		content.getSettings().setJavaScriptEnabled(true);

		// we don't want the click on the webView if it is an activity
		if (!content.getContext().getClass().getSimpleName()
				.equals(PostSingleActivity.class.getSimpleName())) {
			content.setOnClickListener(getDetailsClickListener());
		}

	}
	
	private String addImage(String html, Post post) {
		Log.d("Posts","addImage = "+html);
		if(post.small_image != null){
			Log.d("Posts","smallImage != null = "+html);
			String image = "<center><img src=\""+"http://backend.example"+post.small_image+"\" style=\"width: 100%\"/></center><br/>";
			html = image + html;
		}
		return html;
	}

	/**
	 * if there is a movie in the html tag, cancel it from adding as string, and
	 * replace it with a button that when clicked calls the android default
	 * movie player
	 * 
	 * @param html
	 * @return ( revised html without youtube )
	 */
	private String checkForMovie(String html) {

		// we check the presence of iframe or object tags plus the keyword
		// youtube to define wether or not there is a movie in the html code
		if (html != null && html.contains("youtube")) {

			// A Youtube video can have several tags, the most frequent is
			// iframe; object is handled too
			if (html.contains("<iframe") || html.contains("<object")) {

				if (html.contains("<iframe")) {

					// we get the iframe tags as String from html
					String iframe = html.substring(
							html.indexOf("<iframe"),
							html.indexOf("</iframe>"));
					// substring excludes the closing tag, so we add it back
					iframe += "</iframe>";
					// we than get the src='...' or src="..."
					if (iframe.contains("src='")) {
						src = iframe.split("src='")[1].split("'")[0];
					} else if (iframe.contains("src=\"")) {
						src = iframe.split("src=\"")[1].split("\"")[0];
					}

					html = html.replace(iframe, "");
				}

				if (html.contains("<object")) {
					String object = html.substring(
							html.indexOf("<object"),
							html.indexOf("</object>"));
					object += "</object>";
					if (object.contains("src='")) {
						src = object.split("src='")[1].split("'")[0];
					} else if (object.contains("data=\"")) {
						src = object.split("data=\"")[1].split("\"")[0];
					}
					html = html.replace(object, "");
				}

				if (AppUtils.isNavigationBarTitleTextColorPresent()) {
					movie.setBackgroundColor(Color
							.parseColor(App2biz.style.navigation_bar_title_text_color));
				}
				movie.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						parent.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(src)));
					}
				});

				// Without a link found, no button is shown: it would have nothing to open.
				movie.setVisibility(src != null ? View.VISIBLE : View.GONE);
			} else {
				// we catched no movie, so we hide the button in case another
				// post in the listview displays one
				movie.setVisibility(View.GONE);
			}
		} else {
			// we catched no movie, so we hide the button in case another post
			// in the listview displays one
			movie.setVisibility(View.GONE);
		}
		return html;
	}

	/**
	 * set the title of the post
	 * 
	 * @param post
	 */
	public void setTitle(Post post) {
		if (post != null && post.title != null && !post.title.equals("null")
				&& !post.title.equals("")) {
			title.setText(post.title);
		} else {
			title.setText(" ");
		}

		if (!title.getContext().getClass().getSimpleName()
				.equals(PostSingleActivity.class.getSimpleName())) {
			title.setOnClickListener(getDetailsClickListener());
		}

	}

	/**
	 * update the like link according to whether the post is already liked
	 */
	public void setLikeState() {
		if (alreadyLiked) {
			likeLink.setEnabled(false);
			likeLink.setTextColor(parent.getContext().getResources()
					.getColor(R.color.light_gray));
		} else {
			likeLink.setEnabled(true);
			likeLink.setTextColor(parent.getContext().getResources()
					.getColor(R.color.Black));
		}
	}

	// ########################
	// ##### MAIN METHOD #####
	// call recupComponents(), then setPostId(), then init()
	public void init() {
		
		
		if (movie != null) {
			movie.setVisibility(View.GONE);
		}
		
		setTitle(post);
		setContent(post);
		setLikeCount(post);
		setCommentCount(post);

		if (thumbImage != null) {
			
			App2biz.loader.displayImage("http://backend.example" + post.small_image, thumbImage, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
					if (App2biz.style.news_default_image != null) {
						App2biz.loader.displayImage("http://backend.example"
								+ App2biz.style.news_default_image, thumbImage);
					}
				}
			});
		}

		if (likeLink != null) {
			likeLink.setOnClickListener(likeClickListener);
		}
		if (likeIcon != null) {
			likeIcon.setOnClickListener(likeClickListener);
		}

		if (commentLink != null) {
			commentLink.setOnClickListener(commentClickListener);
		}
		if (commentIcon != null) {
			commentIcon.setOnClickListener(commentListClickListener);
		}

		setLikeState();
		setCommentVisibility();
		date.setText(DateUtils.getDurationStringPlusTwoHours(post.created_at));
	}

	private void setCommentVisibility() {
		if (AppUtils.isAppCommentVisibilityPresent()) {
			if (!App2biz.app.activate_comments) {
				commentCount.setVisibility(View.GONE);
				commentLink.setVisibility(View.GONE);
				commentIcon.setVisibility(View.GONE);
			}
		}
	}

	public void onAddCommentClicked() {
		startCommentActivity();
	};

	public void onListCommentsClicked() {
		startCommentListActivity();
	};

	// click listeners

	/**
	 * click listener to trigger when a user clicks on comment link in the
	 * localized text
	 */
	private View.OnClickListener commentClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onAddCommentClicked();
		}
	};

	private View.OnClickListener commentListClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onListCommentsClicked();
		}
	};

	/**
	 * click listener to trigger when a user clicks on like link in the
	 * localized text
	 */
	private View.OnClickListener likeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			onLikeClicked();
		}
	};

	public void onLikeClicked() {
		if (!alreadyLiked) {
			getPostLikeTask().execute(postId, AppUtils.deviceID(parent.getContext()));
		} else {
			AppUtils.showToastInfo((Activity) parent.getContext(), parent.getContext().getResources().getString(R.string.already_liked));
		}
	}

	/**
	 * create and instantiate the like task
	 * 
	 * @return PostLikeTask
	 */
	private PostLikeTask getPostLikeTask() {
		return new PostLikeTask() {
			ProgressDialog p;

			@Override
			protected void onPreExecute() {
				p = ProgressDialog.show(parent.getContext(), "", parent
						.getContext().getString(R.string.publication_en_cours));
			}

			@Override
			protected void onPostExecute(Like result) {
				likeCount.setText(""
						+ (Integer.valueOf(likeCount.getText().toString()) + 1));
				alreadyLiked = true;
				// update the data locally so we don't have to wait for the same
				// data between server and app
				SharedPreferencesManager.insert("post#" + postId, alreadyLiked);
				setLikeState();

				ScaleAnimation anim = new ScaleAnimation(1, 1.5f, 1, 1.5f,
						likeIcon.getWidth() / 2, likeIcon.getHeight() / 2);
				anim.setDuration(300);
				anim.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						ScaleAnimation anim = new ScaleAnimation(1.5f, 1, 1.5f,
								1, likeIcon.getWidth() / 2,
								likeIcon.getHeight() / 2);
						anim.setDuration(300);
					}
				});
				likeIcon.startAnimation(anim);

				AppUtils.showToastInfo((Activity) parent.getContext(), parent.getContext().getString(R.string.vous_aimez_ce_post));
				
				p.dismiss();
			}
		};
	}

	// click listeners
	/**
	 * click listener to trigger when a user clicks on title in the localized
	 * text
	 * 
	 * @return click listener on post
	 */
	private View.OnClickListener getDetailsClickListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(parent.getContext(),
						PostSingleActivity.class);
				intent.putExtra(
						parent.getContext().getString(R.string._intent_post_id),
						post.id);
				if (adaptForSimpleNewsLayout) {
					intent.putExtra("viewpager", true);
					intent.putExtra("position", positionInList);
					intent.putExtra("posts", mPostsForViewPager);
				}
				parent.getContext().startActivity(intent);
			}
		};
	}


	/* #####################
	 * Start Activities methods
	 ***************************/
	
	private void startCommentActivity(){
		Intent intent = new Intent(parent.getContext(), CommentsAddActivity.class);
		intent.putExtra(parent.getContext().getString(R.string._intent_id), post.id);
		intent.putExtra(parent.getContext().getString(R.string._intent_type), "post");
		parent.getContext().startActivity(intent);
	}

	protected void startCommentListActivity() {
		
		ArrayList<Comment> comments = App2biz.dbh.findAllBy(Comment.class, "post_id", post.id, "created_at", false);
		
		Activity act = (Activity) parent.getContext();
		Intent intent = new Intent(act, CommentsListActivity.class);
		intent.putExtra(act.getString(R.string._intent_type), "post");
		intent.putExtra(act.getString(R.string._intent_id), post.id);
		intent.putExtra(act.getString(R.string._intent_liste), comments);
		act.startActivity(intent);
		
	}

	// ###############################
	// ##### more universal code #####

	public void hideTitle() {
		title.setVisibility(View.GONE);
	}
	
}
