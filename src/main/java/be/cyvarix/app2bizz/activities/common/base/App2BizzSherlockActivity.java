/*
 * Base for the app's activities: onCreate stores the activity in mContext, sets the layout from
 * getLayoutId, then calls recupComponents and initializeComponents in that order. This order lets
 * subclasses find their views before configuring them. On each resume it reloads the shared
 * styles, titles the action bar, and picks a background. Dashboard image or colour is used only
 * for MainActivity; otherwise a controller image or a plain colour is used. onStart reports the
 * class's simple name to the tracker when one exists. onPause sets a fade transition.
 */
package be.cyvarix.app2bizz.activities.common.base;

import android.os.Bundle;
import android.util.DisplayMetrics;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.MainActivity;
import be.cyvarix.app2bizz.interfaces.SherlockInterface;

import org.holoeverywhere.app.Activity;

public abstract class App2BizzSherlockActivity extends Activity implements
		SherlockInterface
{
	/**
	 * Assigned before the subclass hooks run, so anonymous tasks created in them can use it as
	 * their context.
	 */
	protected App2BizzSherlockActivity mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AppUtils.Inform(getClass().getSimpleName() + " Started");
		mContext = this;
		// The layout must be set before recupComponents, because its findViewById calls need the
		// inflated views.
		setContentView(getLayoutId());

		AppUtils.Inform("Récupération des composants de l'interface");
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

		// Loads the styles before the checks below read App2biz.style.
		AppUtils.recupStyles();
		// The action bar is customized only when both the app and its name are loaded.
		if (App2biz.app != null && App2biz.app.name != null)
		{
			AppUtils.customizeActionBar(this, App2biz.app.name);
		}

		// The first matching branch wins: dashboard image, then dashboard colors (both only for
		// MainActivity), then controller image, then background color. If none match, the
		// background is left unchanged.
		if (AppUtils.isDashboardBackgroundImagePresent()
				&& this instanceof MainActivity)
		{

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Screen density picks the image field, and IS_XLARGE picks its tablet variant. For
			// example, a high-density extra-large screen loads the base URL followed by
			// dashboard_background_image_hdpi_tablet.
			switch (metrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_ldpi_tablet
										: App2biz.style.dashboard_background_image_ldpi));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_mdpi_tablet
										: App2biz.style.dashboard_background_image_mdpi));
				break;
			case DisplayMetrics.DENSITY_HIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_hdpi_tablet
										: App2biz.style.dashboard_background_image_hdpi));
				break;
			case DisplayMetrics.DENSITY_XHIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_xhdpi_tablet
										: App2biz.style.dashboard_background_image_xhdpi));
				break;
			case DisplayMetrics.DENSITY_XXHIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_xxhdpi_tablet
										: App2biz.style.dashboard_background_image_xxhdpi));
				break;
			// Densities not listed above, such as tvdpi, use the mdpi images.
			default:
				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.dashboard_background_image_mdpi_tablet
										: App2biz.style.dashboard_background_image_mdpi));
				break;
			}
		}
		else if (AppUtils.isDashboardBackgroundColorPresent()
				&& this instanceof MainActivity)
		{
			// Two-color variant: the dashboard start and end colors.
			AppUtils.customizeBackground(this,
					App2biz.style.dashboard_background_start_color,
					App2biz.style.dashboard_background_end_color);
		}
		else if (AppUtils.isBackgroundImagePresent())
		{

			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Same density and tablet selection as the dashboard branch, using the controller
			// image fields.
			switch (metrics.densityDpi)
			{
			case DisplayMetrics.DENSITY_LOW:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_ldpi_tablet
										: App2biz.style.controller_background_image_ldpi));
				break;
			case DisplayMetrics.DENSITY_MEDIUM:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_mdpi_tablet
										: App2biz.style.controller_background_image_mdpi));
				break;
			case DisplayMetrics.DENSITY_HIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_hdpi_tablet
										: App2biz.style.controller_background_image_hdpi));
				break;
			case DisplayMetrics.DENSITY_XHIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_xhdpi_tablet
										: App2biz.style.controller_background_image_xhdpi));
				break;
			case DisplayMetrics.DENSITY_XXHIGH:

				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_xxhdpi_tablet
										: App2biz.style.controller_background_image_xxhdpi));
				break;
			default:
				AppUtils.customizeBackground(
						this,
						"http://api.example"
								+ (App2biz.IS_XLARGE ? App2biz.style.controller_background_image_mdpi_tablet
										: App2biz.style.controller_background_image_mdpi));
				break;
			}
		}
		else if (AppUtils.isBackgroundColorPresent())
		{
			// Single-argument overload used when only a background color is configured.
			AppUtils.customizeBackground(this);
		}
	}

	@Override
	protected void onPause()
	{
		AppUtils.Inform(getClass().getSimpleName() + "Ended");
		AppUtils.Inform("------------------------------------");
		// The fade animations are set for the transition away from this activity.
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		super.onPause();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Tracking is optional: without a tracker nothing is sent; otherwise the screen is named
		// by its simple class name.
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

	protected abstract int getLayoutId();

	protected abstract void initializeComponents();

	protected abstract void recupComponents();
}
