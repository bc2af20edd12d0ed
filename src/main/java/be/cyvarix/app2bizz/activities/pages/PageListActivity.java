/*
 * Shows the pages of a section as a list and opens a tapped page in PageSingleActivity.
 * recupComponents chooses where the pages come from. initializeComponents filters out pages that
 * cannot be shown, then either opens the only remaining page at once or lists them all. The click
 * listener indexes the same filtered pages list that the adapter shows, so row positions match
 * list indices.
 */
package be.cyvarix.app2bizz.activities.pages;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Page;

import java.util.ArrayList;

import org.holoeverywhere.widget.ListView;

public class PageListActivity extends App2BizzSherlockActivity {

	private ArrayList<Page> pages = new ArrayList<Page>();
	private ListView liste;

	@Override
	protected void recupComponents() {
		// Sources are tried in order: a serialized list passed in the intent, then the pages of a
		// category id, then all pages whose is_shared is false.
		if (this.getIntent().hasExtra(this.getString(R.string._intent_liste))) {
			this.pages = (ArrayList<Page>) getIntent().getSerializableExtra(getString(R.string._intent_liste));
		} else if (this.getIntent().hasExtra(this.getString(R.string._intent_category_id))) {
			this.pages = App2biz.dbh.findAllBy(Page.class, "category_id", this.getIntent().getStringExtra(this.getString(R.string._intent_category_id)), "created_at", false);
		} else {
			this.pages = App2biz.dbh.findAllBy(Page.class, "is_shared", false, "created_at", false);
		}

		this.liste = (ListView) findViewById(android.R.id.list);
	}

	private void checkPages(ArrayList<Page> pages) {
		if (pages != null && pages.size() > 0) {
			ArrayList<Page> tempPages = new ArrayList<Page>();
			Page page;
			// Unfit pages are gathered first and removed in one removeAll call after the loop, so
			// the index loop never sees the list shrink under it.
			for (int i = 0; i < pages.size(); i++) {
				page = pages.get(i);
				// A page is kept only if it is visible and has both a title and content.
				if (!page.visible || page.title == null || page.content == null) {
					tempPages.add(page);
				}
			}
			pages.removeAll(tempPages);
		}
	}

	@Override
	protected void initializeComponents() {
		this.checkPages(this.pages);
		// When exactly one page is left, no list is built and that page opens directly. Zero pages
		// give an empty list.
		if (this.pages.size() == 1) {
			AppUtils.Trace("Skipping " + this.getClass().getSimpleName());
			Page p = pages.get(0);
			this.startPageActivity(p);
		} else {
			this.createAdapter(this.pages);
			this.liste.setDivider(getResources().getDrawable(R.drawable.list_divider));
			// The selector is fully transparent, so tapped rows show no highlight.
			this.liste.setSelector(new ColorDrawable(Color.parseColor("#00000000")));
		}
	}

	private void createAdapter(ArrayList<Page> pages) {
		if (pages == null) {
			// A null list shows a generic error toast and leaves the ListView without an adapter.
			AppUtils.showToastError(this);
		} else {

			UniversalAdapter adapter = new UniversalAdapter(this, R.layout.page_list_cell, pages) {

				@Override
				public void onViewLoaded(Object obj, int position, ViewHolder holder, View convertView) {
					Page page = (Page) obj;
					TextView title = (TextView) holder.getView("title");

					if (page != null) {
						if (page.title != null && title != null) {
							title.setText(page.title);
						}
					}
				}

				@Override
				public void onNewViewCreated(ViewHolder holder, View convertView) {
					if (convertView != null) {
						holder.recupView(convertView, R.id.page_list_cell_title, "title");
					}
				}
			};

			if (liste != null) {
				liste.setAdapter(adapter);
				liste.setOnItemClickListener(this.getPageClickListener());
			}
		}
	}

	private AdapterView.OnItemClickListener getPageClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Page p = pages.get(position);
				startPageActivity(p);
			}
		};
	}

	private void startPageActivity(Page p) {
		Intent intent = new Intent(this, PageSingleActivity.class);
		// The id is sent as a string, which PageSingleActivity reads back with getStringExtra to
		// look up the page.
		intent.putExtra(this.getString(R.string._intent_page_id), p.id.toString());
		this.startActivity(intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.page_list_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra(getString(R.string._intent_title))) {
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}
}
