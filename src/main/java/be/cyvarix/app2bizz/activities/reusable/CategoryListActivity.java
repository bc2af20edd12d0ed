/*
 * Shows the categories linked to one functionality and, on a tap, opens the list screen for that
 * functionality's package, filled with the tapped category's content. recupComponents builds the
 * category list and resolves pkg. The list comes either from an Icon extra, via its
 * functionality's category ids, or from a ready list extra. The list is then sorted.
 * initializeComponents skips straight to the target when there is exactly one category. pkg.name
 * picks both the target activity in getIntentForPackage and the query in getArrayListForType, so
 * the two if chains use the same names and must stay aligned.
 */
package be.cyvarix.app2bizz.activities.reusable;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.activities.documents.DocumentListActivity;
import be.cyvarix.app2bizz.activities.pages.PageListActivity;
import be.cyvarix.app2bizz.activities.posts.PostListActivity;
import be.cyvarix.app2bizz.adapters.UniversalAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.CategoryComparator;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Document;
import be.cyvarix.app2bizz.model.classes.Functionality;
import be.cyvarix.app2bizz.model.classes.Group;
import be.cyvarix.app2bizz.model.classes.Icon;
import be.cyvarix.app2bizz.model.classes.Page;
import be.cyvarix.app2bizz.model.classes.Post;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

public class CategoryListActivity extends App2BizzSherlockActivity {

	/**
	 * The ListView whose positions index directly into categories in the click listener.
	 */
	private ListView liste;
	private ArrayList<Category> categories = new ArrayList<Category>();
	/**
	 * Package that owns the categories; every routing decision reads its name, so it must be set
	 * before any row is opened. The full name refers to the model class rather than
	 * java.lang.Package.
	 */
	private be.cyvarix.app2bizz.model.classes.Package pkg;

	@Override
	protected int getLayoutId() {
		return R.layout.category_list_layout;
	}

	@Override
	protected void recupComponents() {
		liste = (ListView) findViewById(android.R.id.list);

		if(getIntent().hasExtra(getString(R.string._intent_icon))){

			Icon icon = (Icon) getIntent().getSerializableExtra(getString(R.string._intent_icon));

			// Each category id is looked up again below and converted to a String, because
			// findById takes the id as text.
			Functionality fn = App2biz.dbh.findById(Functionality.class, icon.functionality_id);

			pkg = App2biz.dbh.findById(be.cyvarix.app2bizz.model.classes.Package.class, fn.package_id);
			AppUtils.Trace(pkg);
			
			for (Integer cat_id : fn.categorie_ids) {
				Category c = App2biz.dbh.findById(Category.class, cat_id.toString());

				// Ids with no matching row are skipped, and a category already in the list (per
				// contains) is not added twice.
				if(c != null && !categories.contains(c)){
					categories.add(c);
				}
			}
		}else if(getIntent().hasExtra(getString(R.string.liste))){
			categories = (ArrayList<Category>) getIntent().getSerializableExtra(getString(R.string._intent_liste));
			
			if(categories.size() > 0){
				// Without an Icon, the package is found by scanning every functionality for one
				// that lists the first category's id. The loops never stop early, so if several
				// functionalities match, the last one scanned sets pkg.
				String id = categories.get(0).id;
				
				ArrayList<Functionality> functionalities = App2biz.dbh.getAll(Functionality.class);
				
				for (Functionality fn : functionalities) {
					for (Integer cat_id : fn.categorie_ids) {
						Category c = App2biz.dbh.findById(Category.class, cat_id.toString());
						
						if(c != null && c.id != null && c.id.equals(id)){
							pkg = App2biz.dbh.findById(be.cyvarix.app2bizz.model.classes.Package.class, fn.package_id);
						}
					}
				}
			}
		}else{
			AppUtils.showToastError(this);
		}

		// Sorting runs after either branch, so on-screen row order and the indexes used by the
		// click listener both follow CategoryComparator.
		Collections.sort(categories, new CategoryComparator());
	}

	@Override
	protected void initializeComponents() {

		// With a single category the target opens at once, and startActivityForCategory finishes
		// this screen. The adapter is still built afterwards.
		if(categories.size() == 1){
			AppUtils.Trace("Skipping " + getClass().getSimpleName());
			startActivityForCategory(categories.get(0));
		}

		createAdapter(categories);

		liste.setOnItemClickListener(itemClickListener);
	}

	private void createAdapter(ArrayList<Category> categories){
		UniversalAdapter adapter = new UniversalAdapter(this, R.layout.category_list_cell, categories) {

			@Override
			public void onViewLoaded(Object obj, int position,
					ViewHolder holder, View convertView) {
				Category cat = ((Category) obj);
				TextView title = (TextView) holder.getView("title");
				// Rows without a category name show the fixed French label instead.
				if(cat != null && cat.name != null && title != null){
					title.setText(cat.name);
				}else{
					title.setText("Inconnue");
				}
			}

			@Override
			public void onNewViewCreated(ViewHolder holder, View convertView) {
				// Binds the cell's title view under the key "title" that onViewLoaded reads back.
				holder.recupView(convertView, R.id.category_cell_title, "title");
			}
		};

		liste.setAdapter(adapter);

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position maps straight to categories because the adapter was built from that same
			// sorted list.
			Category cat = categories.get(position);
			startActivityForCategory(cat);
		}
	};

	private void startActivityForCategory(Category cat){
		Intent intent = getIntentForPackage();
		// The content rows for the category go under _intent_liste, and the title extra is
		// forwarded unchanged when present.
		intent.putExtra(getString(R.string._intent_liste), getArrayListForType(cat));
		if(getIntent().hasExtra(getString(R.string._intent_title))){
			intent.putExtra(getString(R.string._intent_title), getIntent().getStringExtra(getString(R.string._intent_title)));
		}
		startActivity(intent);
		// Finishing here removes the category screen from the back stack, so going back skips it.
		finish();
	}

	private Intent getIntentForPackage(){
		Intent intent = null;
		if(pkg.name.equals("post") || pkg.name.equals("news")){
			intent = new Intent(CategoryListActivity.this, PostListActivity.class);
		}else if(pkg.name.equals("card")){
			// Cards and quizzes both open KioskActivity; the "type" extra (2 for card, 5 for quiz)
			// tells it which kind of group to show.
			intent = new Intent(CategoryListActivity.this, KioskActivity.class);
			intent.putExtra("type", 2);
		}else if(pkg.name.equals("quiz")){
			intent = new Intent(CategoryListActivity.this, KioskActivity.class);
			intent.putExtra("type", 5);
		}else if(pkg.name.equals("page")){
			intent = new Intent(CategoryListActivity.this, PageListActivity.class);
		}else if(pkg.name.equals("document")){
			intent = new Intent(CategoryListActivity.this, DocumentListActivity.class);
		}

		return intent;
	}

	/**
	 * Returns a shallow copy of the matching rows for the category. For card and quiz it returns
	 * Group rows ordered by position with type 2 or 5, the same numbers getIntentForPackage
	 * passes. If the query throws SQLException, or the package name matches no branch, the result
	 * is null.
	 */
	private ArrayList<Object> getArrayListForType(Category cat){
		ArrayList list = null;

		if(pkg.name.equals("post") || pkg.name.equals("news")){
			list = (ArrayList<Object>) App2biz.dbh.findAllBy(Post.class, "category_id", cat.id).clone();
		}else if(pkg.name.equals("card")){
			try {
				list = (ArrayList<Object>) ((ArrayList<Group>) App2biz.dbh.getDao(Group.class).queryBuilder().orderBy("position", true).where().eq("category_id", cat.id).and().eq("type", 2).query()).clone();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else if(pkg.name.equals("quiz")){
			try {
				list = (ArrayList<Object>) ((ArrayList<Group>) App2biz.dbh.getDao(Group.class).queryBuilder().orderBy("position", true).where().eq("category_id", cat.id).and().eq("type", 5).query()).clone();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}else if(pkg.name.equals("page")){
			list = (ArrayList<Object>) App2biz.dbh.findAllBy(Page.class, "category_id", cat.id).clone();
		}else if(pkg.name.equals("document")){
			list = (ArrayList<Object>) App2biz.dbh.findAllBy(Document.class, "category_id", cat.id).clone();
		}

		return list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The title extra is applied to the action bar on every resume, not just on creation.
		if(getIntent().hasExtra(getString(R.string._intent_title))){
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}

}
