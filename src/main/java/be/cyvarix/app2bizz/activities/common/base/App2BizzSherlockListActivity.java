/*
 * List-based counterpart of the base activity: onCreate stores mContext, then runs recupComponents
 * and initializeComponents. Here no layout is set first, and there is no getLayoutId hook.
 * onResume reloads styles, titles the action bar, and applies a controller background image chosen
 * by screen density. If no image is configured, it falls back to a plain color. There are no
 * dashboard or tablet image variants. onStart reports the screen to the tracker when present, and
 * onPause sets a fade transition.
 */
package be.cyvarix.app2bizz.activities.common.base;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.interfaces.SherlockInterface;

import org.holoeverywhere.app.ListActivity;

public abstract class App2BizzSherlockListActivity extends ListActivity
		implements SherlockInterface
{
	/**
	 * Typed as Context, so subclasses get only Context methods through it without a cast.
	 */
	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the hooks so subclass code they create can use it.
		mContext = this;
		AppUtils.Inform(getClass().getSimpleName() + " Started");
		AppUtils.Inform("Récupération des composants de l'interface");
		// No setContentView runs before this hook, unlike the non-list base class.
		recupComponents();
		AppUtils.Inform("Mise en forme des composants");
		initializeComponents();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		AppUtils.Inform(getClass().getSimpleName() + "Resumed");
		AppUtils.Inform("Mise en forme de l'arrière plan et de la barre");
		AppUtils.recupStyles();
		if (App2biz.app != null && App2biz.app.name != null)
		{
			AppUtils.customizeActionBar(this, App2biz.app.name);
		}
		// The image takes priority over the color; if neither is configured, the background is
		// left unchanged.
		if (AppUtils.isBackgroundImagePresent())
		{

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Only the phone image fields are used here, whatever the screen size; for example,
			// DENSITY_XHIGH loads the base URL followed by controller_background_image_xhdpi.
			switch (metrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_ldpi);
				break;
			case DisplayMetrics.DENSITY_MEDIUM:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_mdpi);
				break;
			case DisplayMetrics.DENSITY_HIGH:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_hdpi);
				break;
			case DisplayMetrics.DENSITY_XHIGH:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_xhdpi);
				break;
			case DisplayMetrics.DENSITY_XXHIGH:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_xxhdpi);
				break;
			// Unlisted densities fall back to the mdpi image.
			default:
				AppUtils.customizeBackground(this, "http://api.example"
						+ App2biz.style.controller_background_image_mdpi);
				break;
			}
		}
		else if (AppUtils.isBackgroundColorPresent())
		{
			AppUtils.customizeBackground(this);
		}
	}

	@Override
	protected void onPause()
	{
		AppUtils.Inform(getClass().getSimpleName() + "Ended");
		// The fade animations are set for the transition away from this activity.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Sends the simple class name as the screen view only when a tracker exists.
		if (App2biz.mGaTracker != null)
		{
			AppUtils.Trace("tracker: " + App2biz.mGaTracker);
			App2biz.mGaTracker.sendView(getClass().getSimpleName());
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	protected abstract void recupComponents();

	protected abstract void initializeComponents();
}
