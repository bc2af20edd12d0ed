package be.cyvarix.app2bizz.activities.common.start;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Icon;

import java.sql.SQLException;
import java.util.ArrayList;

/**
 * Base for start screens. It shows a slowly scrolling background and a fading logo. On resume it
 * either skips ahead on cached data, runs the subclass task, or navigates straight away.
 */
public abstract  class StartBaseActivity extends App2BizzSherlockActivity {

	/**
	 * the horizontal scrolling view
	 */
	protected HorizontalScrollView scrollview;
	/**
	 * the logo to animate
	 */
	protected ImageView logo;
	/**
	 * Is this activity still running? Read by the animator thread too.
	 */
	protected volatile boolean visible;

	/**
	 * The animator thread of the last resume; an older one stops.
	 */
	private volatile Thread animator;

	/**
	 * Created on the first resume and kept for the life of the activity once it runs. An AsyncTask
	 * can be executed only once, so later resumes only check its status; one that never ran is
	 * made again on the next resume.
	 */
	protected AsyncTask<Object, Object, Object> task;
	
	protected abstract AsyncTask<Object, Object, Object> getTask();
	protected abstract Boolean needToRunTask();
	protected abstract void StartRightIntent();

	protected abstract void startRightIntentForPresentDirectMenuAndReload();
	
	@Override
	protected void recupComponents() {
		scrollview = (HorizontalScrollView)findViewById(R.id.splash_scollview);
		logo = (ImageView)findViewById(R.id.splash_logo);
	}

	@Override
	protected void initializeComponents() {
		scrollview.setHorizontalScrollBarEnabled(false);
		scrollview.setVerticalScrollBarEnabled(false);
		// Consumes every touch, so only the background animator moves the view.
		scrollview.setOnTouchListener(getDisableScrollListener());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.splash_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Must be set before the task and the animator start: the animator loop and onPostExecute
		// both check it.
		visible = true;
		if (task == null || task.getStatus() == AsyncTask.Status.PENDING) {
			task = getTask();
			ArrayList<Icon> icons = null;
			
			try {
				// Any visible Icon row means data is already stored locally. The screen moves on
				// at once and flags a background reload. A SQLException leaves icons null, which
				// counts as no local data.
				icons = (ArrayList<Icon>) App2biz.dbh.getDao(Icon.class).queryBuilder().where().eq("visible", true).query();
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
			
			if (icons != null && icons.size() > 0) {
				App2biz.RELOAD_DATA_IN_BACKGROUND = true;
				StartRightIntent();
				return;
			}
			else {
				if (AppUtils.haveNetworkConnection(mContext) && needToRunTask()) {				
					task.execute();
				}
				else {
					// Offline, or with no task to run, it moves on only if style or app is already
					// loaded. Otherwise the task stays PENDING and the next resume tries again.
					if (App2biz.style != null || App2biz.app != null) {
						StartRightIntent();
					}
				}
			}
		} else {
			// The task completed while paused, so onPostExecute skipped navigation; navigate now.
			if (task.getStatus() == AsyncTask.Status.FINISHED) {
				StartRightIntent();
			}
		}
		
		logo.startAnimation(getAlphaAnimation());
		// A new thread on each resume; it ends once onPause clears visible or a newer one starts.
		animator = new Thread(getBackgroundAnimator());
		animator.start();
	}

	private Runnable getBackgroundAnimator() {
		return new Runnable() {

			@Override
			public void run() {
				if (scrollview == null) {
					return;
				}

				// Scrolls 1 px every 30 ms, about 33 px per second. The scroll is posted to the UI
				// thread because views may only be touched there.
				while (visible && animator == Thread.currentThread()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							scrollview.smoothScrollBy(1, 0);
						}
					});
					sleepThread(calculateTiming());
				}
			}
		};
	}

	private void sleepThread(int i) {
		try {
			Thread.sleep(i);
		} catch (InterruptedException e) {
			// An interruption is logged and the loop goes on.
			e.printStackTrace();
		}
	}

	private int calculateTiming() {
		return 30;
	}

	@Override
	protected void onPause() {
		visible = false;
		super.onPause();
	}

	/**
	 * Get the animation for the logo
	 */
	AlphaAnimation getAlphaAnimation() {
		// The fade starts after 1000 ms and lasts 1500 ms, so the logo is fully shown at 2.5 s.
		// FillAfter keeps it opaque afterwards.
		AlphaAnimation a = new AlphaAnimation(0.0f, 1.0f);
		a.setFillAfter(true);
		a.setDuration(1500);
		a.setStartOffset(1000);
		return a;
	}

	protected View.OnTouchListener getDisableScrollListener() {
		return new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		};
	}

	/**
	 * Appends one more full-size splash image to the repeat layout, extending what the scroll view
	 * can show.
	 */
	protected void repeatBackground() {
		ImageView temp = new ImageView(mContext);
		temp.setScaleType(ImageView.ScaleType.CENTER_CROP);
		temp.setBackgroundResource(R.drawable.splash);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		temp.setLayoutParams(lp);
		temp.setAdjustViewBounds(true);
		LinearLayout ll = (LinearLayout) findViewById(R.id.splah_repeat_layout);
		ll.addView(temp);
	}
}
