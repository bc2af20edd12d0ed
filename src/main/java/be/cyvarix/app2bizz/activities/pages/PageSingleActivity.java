/*
 * Shows one page, looked up by the id in the launching intent, as HTML in a LoadingWebView with
 * the page's own background color. recupComponents loads the page and closes the activity with a
 * toast when the page, the web view or the id extra is missing. initializeComponents checks the
 * same fields again and does nothing when either is null.
 */
package be.cyvarix.app2bizz.activities.pages;

import android.graphics.Color;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.custom.LoadingWebView;
import be.cyvarix.app2bizz.model.classes.Page;

import org.holoeverywhere.widget.Toast;

public class PageSingleActivity extends App2BizzSherlockActivity {

	Page page;
	LoadingWebView web;

	@Override
	protected int getLayoutId() {
		return R.layout.page_single;
	}

	@Override
	protected void initializeComponents() {
		if (web == null || page == null) {
			return;
		}

		System.out.println("Page background color = " + page.background_color);
		System.out.println("Page content = " + page.content);

		// The color is applied only when it contains '#', has more than one character and is one
		// parseColor reads, for example "#FF0000" (not the shorthand "#F00").
		if (page.background_color != null && page.background_color.contains("#") && page.background_color.length() > 1) {
			try {
				web.setBackgroundColor(Color.parseColor(page.background_color));
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		if ((page.content != null)) {
			// The content is wrapped by AppUtils.getFormattedHtml with a null second argument
			// before loadData renders it as UTF-8 HTML.
			String data = AppUtils.getFormattedHtml(page.content, null);
			web.loadData(data, "text/html", "UTF-8");
		}

	}

	@Override
	protected void recupComponents() {
		if (getIntent().hasExtra(getString(R.string._intent_page_id))) {
			this.page = App2biz.dbh.findById(Page.class, getIntent().getStringExtra(getString(R.string._intent_page_id)));
		}
		this.web = (LoadingWebView) findViewById(R.id.page_webview);

		if (page == null || web == null || !(getIntent().hasExtra(getString(R.string._intent_page_id)))) {
			Toast.makeText(mContext, R.string.aucune_page_trouv_e, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra(getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		} else if (page != null && page.title != null) {
			AppUtils.customizeActionBar(this, this.page.title);
		}
	}
}
