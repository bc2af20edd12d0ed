/*
 * Builds a dashboard tile that shows a title, an optional image and a row of month, day, hour,
 * minute and second counters counting down to a target date. createTimer turns an Icon into a
 * tile: it parses the icon's count_down string, then applies the name, text color, background
 * color and density-dependent background and image URLs. While the view is attached, a
 * java.util.Timer fires every second on its own thread and posts a Runnable to the view's Handler.
 * That Runnable recomputes the shared values map and pushes each number into the five item views.
 * Detaching cancels both the timer and any pending post, and reaching the target cancels the timer
 * and calls the abstract onTimerFinished.
 */
package be.cyvarix.app2bizz.components.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Icon;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.holoeverywhere.widget.TextView;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Months;
import org.joda.time.Seconds;

/**
 * Subclasses supply onTimerFinished; createTimer uses an anonymous subclass whose version does
 * nothing, so a finished tile just stops updating.
 */
public abstract class SLCountdownTimer extends LinearLayout {

	/**
	 * Keys into the values map; YEARS is always stored as 0 and no item view reads it.
	 */
	private static final String MONTHS = "months";
	private static final String YEARS = "years";
	private static final String DAYS = "days";
	private static final String HOURS = "hours";
	private static final String MINUTES = "min";
	private static final String SECONDS = "sec";

	private Context _context;
	private Date currentTime;
	/**
	 * Moment counted down to; it is null when createTimer could not parse the icon's date.
	 */
	private Date targetTime;
	private long timeDifference;
	private LinearLayout itemsContainer;
	private TextView texteView;
	/**
	 * Null while the view is detached; created on attach and dropped on detach.
	 */
	private Timer timer;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs the view, so posted
	 * updates run on that thread.
	 */
	private final Handler timerHandler = new Handler();
	private Runnable updateTimer;
	/**
	 * Written by calculateTimeDifferences and read by initializeTimerItems and decrementTime; the
	 * map is reused rather than replaced on each tick.
	 */
	private HashMap<String, Integer> values;

	private SLCountDownTimerItemView months;

	private SLCountDownTimerItemView days;

	private SLCountDownTimerItemView hours;

	private SLCountDownTimerItemView minutes;

	private SLCountDownTimerItemView seconds;

	/**
	 * Read only while the items are first added, so a unit that later counts down to zero stays
	 * visible.
	 */
	private boolean showItemsIfZeroValue;

	private ImageView imageView;


	/**
	 * Leaves targetTime null and showItemsIfZeroValue false, so a view built from XML starts with
	 * its countdown row hidden.
	 */
	public SLCountdownTimer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		_context = context;
		init();

	}

	/**
	 * Both fields are assigned before init because init reads targetTime to decide row visibility
	 * and showItemsIfZeroValue to decide which items to add.
	 */
	public SLCountdownTimer(Context context, Date date, boolean ifZeroValue) {
		super(context);
		_context = context;
		showItemsIfZeroValue = ifZeroValue;
		currentTime = new Date();
		targetTime = date;
		init();
	}

	/**
	 * Decrements icon.position on the caller's Icon in place, so calling this twice on one Icon
	 * shifts it twice.
	 */
	public static SLCountdownTimer createTimer(Context context, Icon icon,
			AbsoluteLayout.LayoutParams layoutParams, View.OnClickListener onClickListener) {

		if (icon.position != null)
			icon.position--;
		// The 'Z' is matched as literal text, so the parsed time is read in the device's default
		// time zone. If parsing fails, d stays null and the tile shows no countdown row.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
				Locale.FRENCH);
		Date d = null;
		try {
			d = f.parse(icon.count_down);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SLCountdownTimer item = new SLCountdownTimer(context, d, true) {

			@Override
			public void onTimerFinished() {

			}

		};

		// A null or empty name hides the title rather than leaving an empty line.
		if (icon.name != null && icon.name.length() > 0) {
			item.setText(icon.name);
		} else {
			System.out.println("hidetextview");
			item.hideTextView();

		}

		if (AppUtils.isDashboardIconTextColorPresent()) {

			item.setTextColor(Color
					.parseColor(App2biz.style.dashboard_icon_text_color));
		}

		// Only strings containing '#' reach Color.parseColor, which throws
		// IllegalArgumentException for a malformed value.
		if (icon.background_color!=null && icon.background_color.contains("#")) {
			System.out.println("Background color");
			item.setBackgroundColor(Color.parseColor(icon.background_color));
		}
		// The literal string "null" counts as no image, as do null and empty values.
		if (icon.background_image != null
				&& icon.background_image.length() > 0
				&& !icon.background_image.equals("null")) {
			Log.d("Timer", "Aplication timer background image");

			// The cast requires the context to be an Activity; any other Context throws
			// ClassCastException here.
			DisplayMetrics dm = new DisplayMetrics();
			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);
			AppUtils.Trace(dm.densityDpi);
			// The cases are the standard ldpi to xxhdpi densities.
			// Extra-large screens get the tablet image for each of them, while any other density
			// gets the phone xxhdpi image even on a tablet.
			switch (dm.densityDpi) {
			case DisplayMetrics.DENSITY_LOW:
				item.setBackgroundUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet
								: icon.background_image_ldpi));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				item.setBackgroundUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet
								: icon.background_image_mdpi));
				break;
			case DisplayMetrics.DENSITY_HIGH:
				item.setBackgroundUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet
								: icon.background_image_hdpi));
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				item.setBackgroundUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet
								: icon.background_image_xhdpi));
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				item.setBackgroundUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.background_image_xxhdpi_tablet
								: icon.background_image_xxhdpi));
				break;
			default:
				item.setBackgroundUrl("http://media.example"
						+ icon.background_image_xxhdpi);
				break;
			}

		}
		// Picks the image URL with the same density and XLARGE rules as the background above, but
		// setImageUrl also makes the image view visible.
		if (icon.image != null && icon.image.length() > 0
				&& !icon.image.equals("null")) {
			Log.d("Timer", "Aplication timer image");
			DisplayMetrics dm = new DisplayMetrics();

			((Activity) context).getWindowManager().getDefaultDisplay()
					.getMetrics(dm);

			switch (dm.densityDpi) {

			case DisplayMetrics.DENSITY_LOW:
				item.setImageUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet
								: icon.image_ldpi));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				item.setImageUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet
								: icon.image_mdpi));
				break;
			case DisplayMetrics.DENSITY_HIGH:
				item.setImageUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet
								: icon.image_hdpi));
				break;

			case DisplayMetrics.DENSITY_XHIGH:
				item.setImageUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet
								: icon.image_xhdpi));
				break;

			case DisplayMetrics.DENSITY_XXHIGH:
				item.setImageUrl("http://media.example"
						+ (App2biz.IS_XLARGE ? icon.image_xxhdpi_tablet
								: icon.image_xxhdpi));
				break;

			default:
				item.setImageUrl("http://media.example"
						+ icon.image_xxhdpi);
				break;

			}

		}
		
		// Layout params and the click listener go on the outer tile, so a tap anywhere on it
		// reaches the listener.
		item.setLayoutParams(layoutParams);
		item.setOnClickListener(onClickListener);
		return item;
	}

	public SLCountdownTimer(Context context) {
		this(context, null);
	}

	public SLCountdownTimer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Stacks, top to bottom, a transparent weighted layout holding the image above the title, then
	 * the horizontal counter row; the order of the addView calls fixes this stacking.
	 */
	private void init() {

		setOrientation(VERTICAL);

		texteView = new TextView(_context);
		LinearLayout photoTitleLayout = new LinearLayout(_context);
		photoTitleLayout.setOrientation(LinearLayout.VERTICAL);
		photoTitleLayout.setBackgroundColor(Color.parseColor("#00000000"));
		LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		photoLayoutParams.weight = 1;
		photoTitleLayout.setLayoutParams(photoLayoutParams);

		texteView.setGravity(Gravity.CENTER);
		texteView.setTypeface(null, Typeface.BOLD);
		// Size is given in raw pixels from a dimension resource, so the platform does not rescale
		// it again.
		texteView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				_context.getResources().getDimension(R.dimen.dim_18));

		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;

		imageView = new ImageView(_context);

		itemsContainer = new LinearLayout(_context);
		itemsContainer.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		itemsContainer.setOrientation(HORIZONTAL);
		itemsContainer.setLayoutParams(params);

		// Only the Date constructor assigns targetTime before init runs. A missing target, or one
		// that has already passed, hides the countdown row from the start.
		if (targetTime == null || targetTime.compareTo(new Date()) < 0) {
			itemsContainer.setVisibility(View.GONE);
		} else {
			itemsContainer.setVisibility(View.VISIBLE);
		}

		LayoutParams imageParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		imageParams.weight = 1;
		imageParams.setMargins(0, 5, 0, 0);
		LayoutParams txtParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		txtParams.weight = 1;
		imageView.setLayoutParams(imageParams);

		texteView.setLayoutParams(txtParams);

		imageView.setScaleType(ScaleType.FIT_CENTER);

		photoTitleLayout.addView(imageView);
		photoTitleLayout.addView(texteView);
		addView(photoTitleLayout);

		// The image stays hidden until setImageUrl is called, leaving the title with the full
		// weighted area.
		imageView.setVisibility(View.GONE);

		addView(itemsContainer);

		// The map must exist before initializeTimerItems, because calculateTimeDifferences writes
		// into it.
		values = new HashMap<String, Integer>();

		initializeTimerItems();
		// One Runnable instance is reused so that removeCallbacks on detach can find and drop a
		// pending post.
		updateTimer = new Runnable() {

			@Override
			public void run() {

				decrementTime();
			}
		};
		// The timer starts when the view is attached (onAttachedToWindow).
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The timer runs while the view is attached: a timer cancelled at detach starts again
		// when the view is attached again.
		if (timer == null) {
			timer = new Timer();
			timer.scheduleAtFixedRate(new TimerTask() {

				@Override
				public void run() {
					// views may only be changed on the UI thread, so hand the
					// update over to the handler
					updateTimersUI();
				}
			}, 0, 1000);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer thread and a pending tick hold this view, so both stop when it leaves the
		// window.
		timer.cancel();
		timer = null;
		timerHandler.removeCallbacks(updateTimer);
		super.onDetachedFromWindow();
	}

	/**
	 * Runs on the Timer thread; posting hands the work to the handler's thread.
	 */
	private void updateTimersUI() {
		timerHandler.post(updateTimer);
	}

	/**
	 * Computes the values once so each item starts at the current count. Timer is still null here,
	 * so the finished branch is skipped and every key gets filled.
	 */
	private void initializeTimerItems() {

		calculateTimeDifferences();

		months = new SLCountDownTimerItemView(_context,
				_context.getString(R.string.months), values.get(MONTHS));
		days = new SLCountDownTimerItemView(_context,
				_context.getString(R.string.days), values.get(DAYS));
		hours = new SLCountDownTimerItemView(_context,
				_context.getString(R.string.hours), values.get(HOURS));
		minutes = new SLCountDownTimerItemView(_context,
				_context.getString(R.string.minutes), values.get(MINUTES));
		seconds = new SLCountDownTimerItemView(_context,
				_context.getString(R.string.seconds), values.get(SECONDS));
		// remove margin for the last element
		LayoutParams params = (LayoutParams) seconds.getLayoutParams();
		params.rightMargin = 0;
		seconds.setLayoutParams(params);

		addElementToView(months);
		addElementToView(days);
		addElementToView(hours);
		addElementToView(minutes);
		addElementToView(seconds);

	}

	/**
	 * Returns the shared map. In the finished branch it keeps the previous tick's numbers, so the
	 * counters freeze at what they last showed; onTimerFinished runs on the handler's thread.
	 */
	private HashMap<String, Integer> calculateTimeDifferences() {
		DateTime currentTime = new DateTime(new Date());
		DateTime targetTime = new DateTime(this.targetTime);

		if (targetTime.getMillis() - currentTime.getMillis() <= 0
				&& timer != null) {
			// time is finished.
			timer.cancel();
			onTimerFinished();

			return values;
		}

		int years = 0;
		values.put(YEARS, years);
		// Months counts whole calendar months and days the whole days left after them, while the
		// smaller units are each a total reduced by a fixed modulus. For example, from 1 March,
		// 40 days, 5 h, 3 min and 7 s ahead gives months 1, days 9, hours 965 % 24 = 5, minutes 3
		// and seconds 7.
		Months months = Months.monthsBetween(currentTime, targetTime);
		values.put(MONTHS, (months.getMonths()));

		// Counts days from now plus the whole months, so the day count stays under one month's
		// length.
		Days days = Days.daysBetween(currentTime.plusMonths(months.getMonths()), targetTime);
		values.put(DAYS, (days.getDays()));

		Hours hours = Hours.hoursBetween(currentTime, targetTime);
		values.put(HOURS, (hours.getHours() % 24));

		Minutes minutes = Minutes.minutesBetween(currentTime, targetTime);
		values.put(MINUTES, (minutes.getMinutes() % 60));

		Seconds seconds = Seconds.secondsBetween(currentTime, targetTime);
		values.put(SECONDS, (seconds.getSeconds() % 60));
		return values;
	}

	/**
	 * Recomputes from the clock on every tick instead of subtracting a second, so late or skipped
	 * ticks do not add drift.
	 */
	private void decrementTime() {

		calculateTimeDifferences();

		months.changeTime(values.get(MONTHS));
		days.changeTime(values.get(DAYS));
		hours.changeTime(values.get(HOURS));
		minutes.changeTime(values.get(MINUTES));
		seconds.changeTime(values.get(SECONDS));

	}

	/**
	 * When the flag is false, an item whose time is 0 at creation is never added; for example, a
	 * target 3 days ahead with 0 months shows no months item.
	 */
	private void addElementToView(SLCountDownTimerItemView item) {
		if (showItemsIfZeroValue) {
			itemsContainer.addView(item);
		} else if (!showItemsIfZeroValue && item.getTime() > 0) {
			itemsContainer.addView(item);
		}

	}

	/**
	 * Loads asynchronously and sets the background only in the completion callback; a failed load
	 * leaves the current background.
	 */
	public void setBackgroundUrl(String url) {

		App2biz.loader.loadImage(url, App2biz.loaderOptions,
				new SimpleImageLoadingListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						setBackgroundDrawable(new BitmapDrawable(loadedImage));

					}
				});

	}

	/**
	 * Switches the title from a weighted share to wrap_content, so the now-visible image takes the
	 * remaining weighted space.
	 */
	public void setImageUrl(String url) {

		LayoutParams textviewparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		texteView.setLayoutParams(textviewparams);
		AppUtils.setImageViewWithUrl(_context, imageView, url);
		Log.d("Timer", "URL image == " + url);
		imageView.setVisibility(View.VISIBLE);

	}

	/**
	 * Text that is null or empty leaves the visibility unchanged, so an earlier hideTextView still
	 * holds.
	 */
	public void setText(String texte) {
		texteView.setText(texte);

		if (texte != null && texte.length() > 0)
			texteView.setVisibility(VISIBLE);

	}

	public abstract void onTimerFinished();

	/**
	 * Colors the title and all five counters; the counters exist once construction finishes,
	 * because init creates them.
	 */
	public void setTextColor(int parseColor) {

		texteView.setTextColor(parseColor);

		seconds.setTextesColor(parseColor);
		minutes.setTextesColor(parseColor);
		hours.setTextesColor(parseColor);
		days.setTextesColor(parseColor);
		months.setTextesColor(parseColor);

	}

	public void hideTextView() {

		texteView.setVisibility(GONE);

	}

	public void showTextView() {
		texteView.setVisibility(VISIBLE);

	}
}
