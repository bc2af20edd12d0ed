/*
 * Shows the details of one Place passed in the starting intent under the "place" extra: title,
 * address, HTML content in a WebView and contact rows. Each contact row is filled and made
 * tappable with Linkify when its value is non-empty, and hidden otherwise.
 */
package be.cyvarix.app2bizz.activities.places;

import android.graphics.Color;
import android.text.util.Linkify;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Place;

public class PlacesDetailsActivity extends App2BizzSherlockActivity {

	private WebView mWebView;
	private LinearLayout mColorLayout;
	private Place mPlace;
	private TextView mTitleTextView;
	private TextView mAdressTextView;
	private LinearLayout mEmailLayout;
	private LinearLayout mPhoneLayout;
	private LinearLayout mFaxLayout;
	private LinearLayout mNameLayout;
	private LinearLayout mWebLayout;
	private TextView mEmailTextView;
	private TextView mPhoneTextView;
	private TextView mFaxTextView;
	private TextView mNameTextView;
	private TextView mWebTextView;

	@Override
	protected int getLayoutId() {
		return R.layout.places_details_activity;
	}

	@Override
	protected void recupComponents() {
		mWebView = (WebView) findViewById(R.id.place_details_webview);
		mColorLayout = (LinearLayout) findViewById(R.id.place_details_colorlayout);
		mTitleTextView = (TextView) findViewById(R.id.place_details_title);
		mAdressTextView = (TextView) findViewById(R.id.place_details_address);
		mEmailLayout = (LinearLayout) findViewById(R.id.places_layout_email);
		mPhoneLayout = (LinearLayout) findViewById(R.id.places_layout_phone);
		mFaxLayout = (LinearLayout) findViewById(R.id.places_layout_fax);
		mNameLayout = (LinearLayout) findViewById(R.id.places_layout_name);
		mWebLayout = (LinearLayout) findViewById(R.id.places_layout_website);
		mEmailTextView = (TextView) findViewById(R.id.place_email);
		mPhoneTextView = (TextView) findViewById(R.id.place_phone);
		mFaxTextView = (TextView) findViewById(R.id.place_fax);
		mNameTextView = (TextView) findViewById(R.id.place_name);
		mWebTextView = (TextView) findViewById(R.id.place_website);
	}

	@Override
	protected void initializeComponents() {
		// The intent must carry a Place under "place"; without it mPlace is null and the first
		// dereference below throws a NullPointerException.
		mPlace = (Place) getIntent().getSerializableExtra("place");

		// Color.parseColor accepts strings such as "#FF0000" and throws IllegalArgumentException
		// for text it cannot parse.
		if (App2biz.style.navigation_bar_title_text_color != null) {
			mColorLayout.setBackgroundColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
		}

		mTitleTextView.setText(mPlace.title);
		mAdressTextView.setText(mPlace.displayAddress());

		String html = AppUtils.getFormattedHtml(mPlace.content);
		// The transparent background lets the layout's colour show through, and UTF-8 is set both
		// in the settings and on the load call so non-ASCII text renders correctly. With a null
		// base URL, relative links in the HTML have nothing to resolve against.
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");
		mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

		// Null and empty both count as missing, so the row is hidden rather than shown blank.
		if (mPlace.email != null && !mPlace.email.equals("")) {
			mEmailTextView.setText(mPlace.email);
			Linkify.addLinks(mEmailTextView, Linkify.EMAIL_ADDRESSES);
		}
		else{
			mEmailLayout.setVisibility(View.GONE);
		}
		if (mPlace.phone_number != null && !mPlace.phone_number.equals("")) {
			mPhoneTextView.setText(mPlace.phone_number);
			Linkify.addLinks(mPhoneTextView, Linkify.PHONE_NUMBERS);
		}
		else{
			mPhoneLayout.setVisibility(View.GONE);
		}
		if (mPlace.fax != null && !mPlace.fax.equals("")) {
			mFaxTextView.setText(mPlace.fax);
			// Fax numbers use the phone-number pattern, so they also become dialable links.
			Linkify.addLinks(mFaxTextView, Linkify.PHONE_NUMBERS);
		}
		else{
			mFaxLayout.setVisibility(View.GONE);
		}
		// The name row needs both first and last name; if either is missing the whole row is
		// hidden.
		if ((mPlace.firstname != null && !mPlace.firstname.equals("")) && (mPlace.lastname != null && !mPlace.lastname.equals(""))) {
			mNameTextView.setText(mPlace.firstname + " " + mPlace.lastname);
		}
		else{
			mNameLayout.setVisibility(View.GONE);
		}
		if (mPlace.website != null && !mPlace.website.equals("")) {
			mWebTextView.setText(mPlace.website);
			Linkify.addLinks(mWebTextView, Linkify.WEB_URLS);
		}
		else{
			mWebLayout.setVisibility(View.GONE);
		}
	}

}
