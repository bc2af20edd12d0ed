/*
 * Shows the details of one activity received as a serializable intent extra. recupComponents finds
 * the views and reads the activity, then initializeComponents fills the title, bullet color, HTML
 * content, privilege block and free text, clearing each view field after use. HTML bodies go
 * through AppUtils.getFormattedHtml with a text color and are loaded into WebViews, and links in
 * the free text open in other apps. onResume puts the activity title in the action bar.
 */
package be.cyvarix.app2bizz.activities.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.AppActivity;

import java.util.Locale;

@SuppressLint("NewApi")
public class ActivitiesDetailsActivity extends App2BizzSherlockActivity
{
	private ImageView puce;
	private AppActivity currentActivity;
	private TextView lSectionTitle;
	private WebView content;
	private TextView privilegeTitle;	
	private WebView privilegeContent;
	private WebView freeText;
	private ViewGroup promo_field;

	// *************************************************************************
	// Methods
	// *************************************************************************
	@Override
	protected int getLayoutId()
	{
		return R.layout.activity_details_layout;
	}
	
	@Override
	protected void recupComponents()
	{
		puce = (ImageView) findViewById(R.id.university_details_puce);
		lSectionTitle = (TextView) findViewById(R.id.university_details_name);
		content = (WebView) findViewById(R.id.activity_details_content);
		privilegeTitle = (TextView) findViewById(R.id.activity_details_privilege_title);
		privilegeContent = (WebView) findViewById(R.id.activity_details_privilege_content);
		freeText = (WebView) findViewById(R.id.activity_details_free_text);
		promo_field = (ViewGroup) findViewById(R.id.activity_details_promo_field);

		Intent intent = this.getIntent();
		// This is null when the extra is absent, and in that case initializeComponents fills
		// nothing.
		currentActivity = (AppActivity) intent.getSerializableExtra(getString(R.string._intent_activity));
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initializeComponents()
	{
		if (currentActivity != null)
		{
			if (lSectionTitle != null)
			{
				if (currentActivity.title != null && !currentActivity.title.equals(""))
				{
					// The title is shown upper-cased using the device's default locale.
					lSectionTitle.setText(currentActivity.title.toUpperCase(Locale.getDefault()));
				}
			}
			lSectionTitle = null;
			
			if (puce != null && AppUtils.isNavigationBarTitleTextColorPresent())
				puce.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
			puce = null;

			if (content != null)
			{
				if (currentActivity.content != null && !currentActivity.content.equals(""))
				{
					// Content is rendered with black text, and with no content the web view is
					// hidden.
					String cHtml = AppUtils.getFormattedHtml(currentActivity.content, "#000000");
					content.loadDataWithBaseURL("", cHtml, "text/html", "utf-8", null);
				}
				else
					content.setVisibility(View.GONE);
			}
			content = null;

			// The privilege block shows only when both privilege_text and privilege_resume are
			// set; otherwise the whole promo field is hidden.
			if (currentActivity.privilege_text != null && currentActivity.privilege_resume != null &&
					currentActivity.privilege_text != null)
			{
				if (privilegeTitle != null)
				{
					// The heading is the votre_avantage string, then the app name when one is set,
					// then " :".
					StringBuffer strBuf = new StringBuffer(getString(R.string.votre_avantage));
					if (App2biz.app != null && App2biz.app.name != null && App2biz.app.name.length() > 0)
						strBuf.append(' ' + App2biz.app.name);
					strBuf.append(" :");

					privilegeTitle.setText(strBuf);
				}
				privilegeTitle = null;
				// The promo field takes the navigation color, and the privilege HTML below uses
				// white text on it.
				if(AppUtils.isNavigationBarTitleTextColorPresent())
					promo_field.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
				if (privilegeContent != null)
				{
					privilegeContent.setBackgroundColor(Color.TRANSPARENT);
					
					// setLayerType exists only from API 11 onward, hence the version check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						privilegeContent.setLayerType(android.view.View.LAYER_TYPE_SOFTWARE , null);

					if (currentActivity.privilege_text!=null && !currentActivity.privilege_text.equals(""))
						privilegeContent.loadDataWithBaseURL("",
								AppUtils.getFormattedHtml(currentActivity.privilege_text, "#ffffff"), "text/html", "utf-8", null);
				}
				privilegeContent = null;
			}
			else
				promo_field.setVisibility(View.GONE);

			if (freeText != null)
			{
				freeText.setWebChromeClient(new WebChromeClient());
				// Returning true stops the web view from loading tapped links itself. Each URL
				// goes to whatever app handles ACTION_VIEW, and an error toast appears when none
				// does.
				freeText.setWebViewClient(new WebViewClient()
				{
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url)
					{
						try {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
							AppUtils.showToastError(ActivitiesDetailsActivity.this);
						}
						return true;
					}
				});
				freeText.getSettings().setJavaScriptEnabled(true);
				// setPluginState is applied only up to API 17.
				if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1)
				{
					freeText.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
				}
				if(currentActivity.free_text != null && !currentActivity.free_text.equals(""))
				{
					String cHtml = AppUtils.getFormattedHtml(currentActivity.free_text, "#000000");
					freeText.loadDataWithBaseURL("", cHtml, "text/html", "utf-8", null);
				}
				else
					freeText.setVisibility(View.GONE);
			}
			freeText = null;
		}
	}
	@Override
	protected void onResume(){
		super.onResume();

		// The action bar shows the activity title only when one was received.
		if(currentActivity != null && currentActivity.title != null)
			AppUtils.customizeActionBar(this,currentActivity.title);
	}
}
