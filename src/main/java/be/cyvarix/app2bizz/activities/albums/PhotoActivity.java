/*
 * Shows the visible photos of one album in a pager, each page with the full image, like and
 * comment counts, and links. The album id and start position come from the launching intent. The
 * photo list is queried once in initializeComponents, while onResume rebuilds the adapter and
 * onPause records the current page. A like tap on a photo not yet marked in
 * SharedPreferencesManager under "photo#" plus its id runs a PhotoLikeTask; on success it stores
 * that mark and refreshes the icon, count and link from the local database. Comment taps open the
 * comment list or the add-comment screen.
 */
package be.cyvarix.app2bizz.activities.albums;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.comments.CommentsAddActivity;
import be.cyvarix.app2bizz.activities.comments.CommentsListActivity;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.CustomPagerAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.imageviews.TouchImageView;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.model.classes.Comment;
import be.cyvarix.app2bizz.model.classes.Like;
import be.cyvarix.app2bizz.model.classes.Photo;
import be.cyvarix.app2bizz.tasks.web.post.PhotoLikeTask;
import be.cyvarix.app2bizz.tools.SharedPreferencesManager;

import java.sql.SQLException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class PhotoActivity extends App2BizzSherlockActivity {

	/**
	 * Queried once from the album id. It stays empty if the query fails, which leaves the pager
	 * with no pages.
	 */
	private ArrayList<Photo> photos = new ArrayList<Photo>();
	private JazzyViewPager pager;
	/**
	 * Page to show on resume; it is 0 unless the intent carries a position.
	 */
	private int currentPosition = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.album_details_layout;
	}

	@Override
	protected void recupComponents() {
		pager = (JazzyViewPager) findViewById(R.id.album_details_pager);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initializeComponents() {
		// Read as a String and matched against the album_id column.
		String albumId = getIntent().getStringExtra(getString(R.string.album_id));

		try {
			photos = (ArrayList<Photo>) App2biz.dbh.getDao(Photo.class).queryBuilder().orderBy("position", true).where().eq("visible", true).and()
					.eq("album_id", albumId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		pager.setAdapter(getPagerAdapter());
		// Keeps two pages built on each side of the current one, so neighbouring pages are not
		// rebuilt on every swipe.
		pager.setOffscreenPageLimit(2);
		if (getIntent().hasExtra(this.getResources().getString(R.string._intent_position)))
			currentPosition = getIntent().getIntExtra(getString(R.string._intent_position), 0);
	}

	private CustomPagerAdapter getPagerAdapter() {
		return new CustomPagerAdapter(R.layout.photos_layout, photos, pager) {
			@Override
			public void onPageCreated(ViewGroup container, View v, int position, Object object) {

				Photo p = (Photo) object;

				if (p != null) {

					// Counts come from local Like and Comment rows that carry this photo_id.
					ArrayList<Like> likes = App2biz.dbh.findAllBy(Like.class, "photo_id", p.id);
					ArrayList<Comment> comments = App2biz.dbh.findAllBy(Comment.class, "photo_id", p.id);
					// Read once when the page is built; the like listener checks again at click
					// time.
					boolean alreadyLiked = getAlreadyLiked(p);

					TouchImageView photoView = (TouchImageView) v.findViewById(R.id.photo_image);
					TextView likeLink = (TextView) v.findViewById(R.id.post_like_link);
					TextView commentLink = (TextView) v.findViewById(R.id.post_comment_link);
					ImageView likeIcon = (ImageView) v.findViewById(R.id.post_like_count_icon);
					ImageView commentIcon = (ImageView) v.findViewById(R.id.post_comment_count_icon);
					TextView likeCount = (TextView) v.findViewById(R.id.post_like_count_texte);
					TextView commentCount = (TextView) v.findViewById(R.id.post_comment_count_text);

					// Picture
					if (photoView != null && p.image != null) {
						App2biz.loader.displayImage("http://media.example" + p.image, photoView);
					}

					// Comment count text
					setCommentCountText(commentCount, comments);

					// Comment icon color
					colorCommentIcon(commentIcon, comments);

					// Like count text
					setLikeCountText(likeCount, likes);

					// Like icon color
					colorLikeIcon(likeIcon, likes);

					// J'aime ...
					setLikeState(alreadyLiked, likeLink);

					// Click on Like
					likeLink.setOnClickListener(getOnLikeClicked(p, likeIcon, likeCount, likeLink));
					// The icon and the link get separate listener instances that behave the same
					// way.
					likeIcon.setOnClickListener(getOnLikeClicked(p, likeIcon, likeCount, likeLink));
					// When the visibility setting is absent, the comment views keep their layout
					// defaults and get no click listeners.
					if (AppUtils.isAppCommentVisibilityPresent()) {
						if (App2biz.app.activate_comments){
							commentIcon.setVisibility(View.VISIBLE);
							commentLink.setVisibility(View.VISIBLE);
							commentCount.setVisibility(View.VISIBLE);

							// Click on Comment
							commentIcon.setOnClickListener(getOnListCommentClicked(p));
							// The icon opens the comment list; the link opens the add screen.
							commentLink.setOnClickListener(getOnAddCommentClicked(p));
						}
						else {
							commentIcon.setVisibility(View.GONE);
							commentLink.setVisibility(View.GONE);
							commentCount.setVisibility(View.GONE);
						}
					}
				}
			}
		};
	}

	private View.OnClickListener getOnAddCommentClicked(final Photo p) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(PhotoActivity.this, CommentsAddActivity.class);
				intent.putExtra(getString(R.string._intent_id), p.id);
				intent.putExtra(getString(R.string._intent_type), "album");
				startActivity(intent);
			}
		};
	}

	private View.OnClickListener getOnListCommentClicked(final Photo p) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Loads comments newest first and passes them in the intent together with the type
				// and the photo id.
				ArrayList<Comment> comments = App2biz.dbh.findAllBy(Comment.class, "photo_id", p.id, "created_at", false);
				Intent intent = new Intent(mContext, CommentsListActivity.class);
				intent.putExtra(getString(R.string._intent_type), "album");
				intent.putExtra(getString(R.string._intent_id), p.id);
				intent.putExtra(getString(R.string._intent_liste), comments);
				startActivity(intent);
			}
		};
	}

	private View.OnClickListener getOnLikeClicked(final Photo p, final ImageView likeIcon, final TextView likeCount, final TextView likeLink) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checked at click time rather than using the value captured when the page was
				// built, so a like made through the icon also blocks the link.
				if (!getAlreadyLiked(p)) {
					// The parameters are the photo id and this device's id; a progress dialog is
					// shown while the task runs.
					getPhotoLikeTask(p, likeCount, likeIcon, likeLink).execute(p.id, AppUtils.deviceID(PhotoActivity.this));
				} else {
					AppUtils.showToastInfo(PhotoActivity.this, getResources().getString(R.string.already_liked));
				}
			}
		};
	}

	/**
	 * A null view or null list leaves the text as it was.
	 */
	private void setCommentCountText(TextView commentCount, ArrayList<Comment> comments) {
		if (commentCount != null && comments != null) {
			commentCount.setText(String.valueOf(comments.size()));
		}
	}

	private void setLikeCountText(TextView likeCount, ArrayList<Like> likes) {
		if (likeCount != null && likes != null) {
			likeCount.setText(String.valueOf(likes.size()));
		}
	}

	/**
	 * Any comment gives the icon the style tint, when a style color exists. The drawable is
	 * mutated first so the tint does not carry over to other uses of the same resource. With no
	 * comments the icon is shown untinted.
	 */
	private void colorCommentIcon(ImageView commentIcon, ArrayList<Comment> comments) {
		if (comments.size() > 0) {
			Drawable coloredDrawable = getResources().getDrawable(R.drawable.comment_icon).mutate();

			if (AppUtils.isNavigationBarTitleTextColorPresent()) {
				coloredDrawable.setColorFilter(Color.parseColor(App2biz.style.navigation_bar_title_text_color), PorterDuff.Mode.SRC_IN);
			}
			commentIcon.setImageDrawable(coloredDrawable);
		} else {
			Drawable normalDrawable = getResources().getDrawable(R.drawable.comment_icon).mutate();
			normalDrawable.clearColorFilter();
			commentIcon.setImageDrawable(normalDrawable);
		}
	}

	private void colorLikeIcon(ImageView likeIcon, ArrayList<Like> likes) {
		// Same rule as colorCommentIcon, applied to likes: one or more likes gives the tinted
		// icon.
		if (likes.size() > 0) {
			Drawable d = getResources().getDrawable(R.drawable.like_icon).mutate();
			if (AppUtils.isNavigationBarTitleTextColorPresent()) {
				d.setColorFilter(Color.parseColor(App2biz.style.navigation_bar_title_text_color), PorterDuff.Mode.SRC_IN);
			}
			likeIcon.setImageDrawable(d);
		} else {
			Drawable d = getResources().getDrawable(R.drawable.like_icon);
			d.setColorFilter(null);
			likeIcon.setImageDrawable(d);
		}
	}

	private PhotoLikeTask getPhotoLikeTask(final Photo photo, final TextView likeCount, final ImageView likeIcon, final TextView likeLink) {
		return new PhotoLikeTask() {

			ProgressDialog p;

			@Override
			protected void onPreExecute() {
				// Shows a dialog with an empty title and a message from resources; it is dismissed
				// on both outcomes of onPostExecute.
				p = ProgressDialog.show(PhotoActivity.this, "", getString(R.string.publication_en_cours));
			}

			@Override
			protected void onPostExecute(Like result) {
				// A like that was not sent leaves the photo unliked, so it can be tried again.
				if (result == null) {
					p.dismiss();
					AppUtils.showToastError(PhotoActivity.this);
					return;
				}
				// On insert l'etat
				SharedPreferencesManager.insert("photo#" + photo.id, Boolean.valueOf(true));
				// On affiche l'animation
				likeIcon.startAnimation(getScaleAnimation(likeIcon));
				// On affiche le toast
				AppUtils.showToastInfo(PhotoActivity.this, getString(R.string.vous_aimez_ce_post));
				// Dismissed before the refresh. The likes below are re-read from the local
				// database, so the count and tint come from stored rows rather than from the
				// returned Like.
				p.dismiss();

				// On recupere la liste des likes
				ArrayList<Like> likes = App2biz.dbh.findAllBy(Like.class, "photo_id", photo.id);

				// On affiche la nouvelle couleur
				colorLikeIcon(likeIcon, likes);
				// On affiche le nouveau nombre de likes
				setLikeCountText(likeCount, likes);
				// On affiche le nouvel etat
				setLikeState(getAlreadyLiked(photo), likeLink);
			}
		};
	}

	public ScaleAnimation getScaleAnimation(final ImageView likeIcon) {
		// The six-float constructor takes absolute pivot pixels, so the icon grows 1.5 times about
		// its center. For example, a 48 by 48 icon pivots at 24, 24. Integer division drops the
		// half pixel on odd sizes.
		ScaleAnimation anim = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f, likeIcon.getWidth() / 2, likeIcon.getHeight() / 2);
		// Lasts 300 ms. Because fillAfter is not set, the icon returns to normal size when the
		// animation ends.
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
				ScaleAnimation anim = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f, likeIcon.getWidth() / 2, likeIcon.getHeight() / 2);
				anim.setDuration(300);
			}
		});
		return anim;
	}

	/**
	 * A liked photo gets a disabled, light gray link, so the link no longer fires clicks; the icon
	 * still does and then shows the already-liked toast. An unliked photo gets an enabled black
	 * link.
	 */
	public void setLikeState(boolean alreadyLiked, TextView likeLink) {
		// Si on a deja like
		if (alreadyLiked) {
			// On grise
			likeLink.setEnabled(false);
			likeLink.setTextColor(getResources().getColor(R.color.light_gray));
		} else {
			// On peut liker
			likeLink.setEnabled(true);
			likeLink.setTextColor(getResources().getColor(R.color.Black));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppUtils.customizeActionBar(this, getString(R.string.photo));
		// The adapter is rebuilt on every resume, so counts and liked state reflect changes made
		// in the comment screens. currentPosition is set from the intent, then kept by onPause, so
		// each resume returns to the photo last shown.
		pager.setAdapter(getPagerAdapter());
		pager.setCurrentItem(currentPosition);
	}

	@Override
	protected void onPause() {
		super.onPause();
		currentPosition = pager.getCurrentItem();
	}

	private boolean getAlreadyLiked(final Photo p) {
		// Uses the same key that onPostExecute writes after a successful like.
		return SharedPreferencesManager.get("photo#" + p.id, Boolean.class).booleanValue();
	}
}
