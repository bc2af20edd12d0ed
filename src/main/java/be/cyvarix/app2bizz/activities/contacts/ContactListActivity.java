/*
 * Shows contacts in an expandable list grouped under the uppercased first letter of their last
 * name, with a strip of letter labels that jumps the list to a group. recupComponents finds the
 * views and starts a download task. When the task finishes, contacts are read from the local
 * database helper into contacts, and a copy goes into saveContacts. initializeComponents then
 * builds the sections, the adapter and the letter strip from contacts. The search menu item
 * toggles a search field, and each text change refills contacts from saveContacts by name
 * substring and rebuilds every view-side structure.
 */
package be.cyvarix.app2bizz.activities.contacts;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.expandable.Section;
import be.cyvarix.app2bizz.adapters.expandable.UniversalExpandableListAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.model.classes.Contact;
import be.cyvarix.app2bizz.tasks.web.download.DownloadContactsTask;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.holoeverywhere.widget.ExpandableListView;

public class ContactListActivity extends App2BizzSherlockActivity implements View.OnClickListener {

	private LinearLayout indexeur;
	private ExpandableListView mExpandList;
	private EditText searchField;
	private MenuItem item;
	/**
	 * Contacts currently displayed, which after a search is the filtered subset; sections and the
	 * letter strip are always rebuilt from this list.
	 */
	private ArrayList<Contact> contacts = new ArrayList<Contact>();
	/**
	 * Full unfiltered list that every search filters from; it must stay separate from contacts
	 * because each search clears contacts.
	 */
	private ArrayList<Contact> saveContacts = new ArrayList<Contact>();
	/**
	 * Groups in display order; group position N in the list is sections.get(N), which the child
	 * click handler and the letter jump rely on.
	 */
	private ArrayList<Section> sections = new ArrayList<Section>();

	@Override
	protected int getLayoutId() {
		return R.layout.contact_list_layout;
	}

	@Override
	protected void recupComponents() {
		indexeur 	= (LinearLayout) findViewById(R.id.contact_list_indexeur);
		mExpandList = (ExpandableListView) findViewById(R.id.contact_list_liste);
		searchField = (EditText) findViewById(R.id.contact_list_searchfield);
		new DownloadContactsTask(){
			@Override
			protected void onPostExecute(ArrayList<Contact> result) {
				contacts.addAll(App2biz.dbh.getAll(Contact.class));
				// clone makes a new list object, so clearing contacts later during a search leaves
				// saveContacts holding every contact.
				saveContacts = (ArrayList<Contact>) contacts.clone();
				initializeComponents();
			}
		}.execute();
	}

	@Override
	protected void initializeComponents() {
		// Order matters: sections must exist before the adapter wraps them, groups can only be
		// expanded once the adapter is set, and the letter strip is drawn from the finished
		// sections.
		createSections();
		createAdapter();
		expandAllSections();
		createIndexeurs();
	}

	private void createAdapter() {
		UniversalExpandableListAdapter adapter = new UniversalExpandableListAdapter(this, R.layout.contact_list_header,
				R.layout.contact_list_cell, sections) {
			@Override
			public void onGroupViewCreated(Section item, int groupPosition,
					boolean isExpanded, View vue) {
				TextView headerTitle 	= (TextView)vue.findViewById(R.id.contact_list_header_title);
				headerTitle.setText(item.getName());
				if(AppUtils.isNavigationBarTitleTextColorPresent()){
					headerTitle.setTextColor(Color.parseColor(App2biz.style.navigation_bar_title_text_color));
				}
			}

			@Override
			public void onElementViewCreated(Object element, int groupPosition,
					int elementPosition, boolean isLastElement, View vue) {
				Contact c 				= (Contact) element;
				TextView title 			= (TextView)vue.findViewById(R.id.contact_list_cell_title);
				ImageView thumb 		= (ImageView)vue.findViewById(R.id.contact_list_cell_thumb);

				if(c.image != null) {
					// The contact's image path is appended to a fixed base URL to load the
					// thumbnail.
					AppUtils.setImageViewWithUrl(ContactListActivity.this, thumb, "http://files.example" + c.image);
				}
				// The title is set only when both names are present; for example lastname "Dupont"
				// and firstname "Marie" show as "DUPONT Marie", uppercased with French locale
				// rules.
				if(c.firstname != null && c.lastname != null)
					title.setText(c.lastname.toUpperCase(Locale.FRANCE) + " " + c.firstname);

			}
		};
		mExpandList.setAdapter(adapter);
		mExpandList.setOnScrollListener(getScrollListener());
		mExpandList.setOnChildClickListener(getChildClickListener());
		mExpandList.setDividerHeight(0); 
	}

	private ExpandableListView.OnChildClickListener getChildClickListener() {
		return new ExpandableListView.OnChildClickListener(){

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,int groupPosition, int childPosition, long id) {
				// The group and child positions map straight into sections because the adapter was
				// built from that same list.
				Contact contact = (Contact)sections.get(groupPosition).getItems().get(childPosition);
				Intent intent = new Intent(ContactListActivity.this, ContactDetailsActivity.class);
				intent.putExtra(getString(R.string.contact), contact);
				startActivity(intent);
				return false;
			}
		};
	}

	private AbsListView.OnScrollListener getScrollListener() {
		return new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The letter strip fades out during a fling and back in once scrolling stops; a
				// plain touch scroll leaves it as it is.
				if(scrollState == SCROLL_STATE_FLING){
					indexeur.startAnimation(getFadeOutAnimation());
				} else if (scrollState == SCROLL_STATE_IDLE){
					indexeur.startAnimation(getFadeInAnimation());
				}		
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
			}
		};
	}

	private void createSections(){
		// getLettersForContact also sorts contacts in place by last name, so each section's items
		// come out in that order.
		ArrayList<String> sectionTitles = getLettersForContact(contacts);
		for(String letter : sectionTitles){
			Section section = new Section(letter);
			// Each letter rescans the whole contact list, so the cost grows as letters times
			// contacts.
			ArrayList<Contact> contactForLetter = getContactsForLetter(contacts, letter);
			section.getItems().addAll(contactForLetter);
			sections.add(section);
		}
	}

	private void createIndexeurs(){
		for(int i = 0; i < sections.size(); i++){
			Section s = sections.get(i);
			indexeur.addView(getLetterIndexeur(s.getName()));
			// A separator goes between two labels but not after the last one.
			if(i != sections.size() - 1)indexeur.addView(getSepIndexeur());
		}
	}

	private TextView getLetterIndexeur(String letter){
		TextView t 	= new TextView(this);
		t.setText(letter);
		t.setTextSize(20);
		t.setTextColor(Color.WHITE);
		t.setPadding(10, 10, 10, 10);
		t.setOnClickListener(this);
		return t;
	}

	private ImageView getSepIndexeur(){
		ColorDrawable sep = new ColorDrawable(Color.WHITE);
		ImageView img = new ImageView(this);
		img.setBackgroundDrawable(sep);
		// A full-width line two pixels high, with 10 pixels of space above and below.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		lp.setMargins(0, 10, 0, 10);
		img.setLayoutParams(lp);
		return img;
	}

	private void expandAllSections(){
		for(int i = 0; i < sections.size();i++){
			mExpandList.expandGroup(i);
		}
	}

	private ArrayList<Contact> getContactsForLetter(ArrayList<Contact> contacts, String letter){
		ArrayList<Contact> contactsForSection = new ArrayList<Contact>();
		for(Contact c : contacts){
			if(getFirstLetterForContact(c).equals(letter)){
				// A contact that already equals one in this section is not added twice.
				if(!contactsForSection.contains(c)) contactsForSection.add(c);
			}
		}
		return contactsForSection;
	}

	private ArrayList<String> getLettersForContact(ArrayList<Contact> contacts){
		ArrayList<String> letters = new ArrayList<String>();
		Collections.sort(contacts, new Comparator<Contact>(){
			@Override
			public int compare(Contact lhs, Contact rhs) {
				// A null last name sorts as an empty one, first, as both fall under "...".
				return (lhs.lastname != null ? lhs.lastname : "").compareToIgnoreCase(rhs.lastname != null ? rhs.lastname : "");
			}
		});
		for(Contact c : contacts){
			// Contacts with a null last name add no letter, while an empty last name adds "..."; a
			// contact with a null name appears only if some other contact creates the "..."
			// section.
			if(c.lastname != null && !letters.contains(getFirstLetterForContact(c))){
				letters.add(getFirstLetterForContact(c));
			}
		}
		return letters;
	}

	private String getFirstLetterForContact(Contact c){
		// Examples: "dupont" gives "D", and a null or empty last name gives "...".
		return c.lastname != null && c.lastname.length() > 0 ? c.lastname.substring(0, 1).toUpperCase(Locale.FRANCE) : "...";
	}

	private AlphaAnimation getFadeInAnimation(){
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f) ;
		// Fill-after keeps the final alpha once the animation ends, so the strip stays visible, or
		// hidden, between scrolls.
		anim.setFillAfter(true);
		anim.setDuration(200);
		return anim;
	}

	private AlphaAnimation getFadeOutAnimation(){
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f) ;
		anim.setFillAfter(true);
		anim.setDuration(200);
		return anim;
	}

	@Override
	public void onClick(View v) {
		// Only the letter labels register this listener, so the view is always a TextView; the
		// list jumps to the group whose name equals the label text.
		TextView t = (TextView)v;
		for(int i = 0; i < sections.size(); i++){
			if(sections.get(i).getName().equals(t.getText())){
				mExpandList.setSelectedGroup(i);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu) {
		// Item id 0 is the id that onOptionsItemSelected matches for the search toggle.
		MenuItem item = menu.add(Menu.NONE, 0, Menu.NONE, R.string.Rechercher);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		item.setIcon(R.drawable.ic_action_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 0:
			// Kept in a field so the end of the hide animation can reset this item's title.
			this.item = item;
			if(searchField.getVisibility() == View.GONE){
				executeShowAnim();
				item.setTitle(R.string.annuler);
			} else {
				executeHideAnim();
			}

			searchField.addTextChangedListener(new TextWatcher(){

				@Override
				public void afterTextChanged(Editable s) {
					// Everything is cleared first because the filter appends to contacts, skipping
					// any already present, and createIndexeurs appends labels to the strip.
					sections.clear();
					contacts.clear();
					indexeur.removeAllViews();
					filterContactsForString(s);
					initializeComponents();
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {}

			});
			return true;
		default: return super.onOptionsItemSelected(item);
		}
	}

	private void filterContactsForString(Editable s) {
		for(Contact c : saveContacts){
			// The match is a case-insensitive substring on either name, so "du" matches "Dupont",
			// and an empty query matches every contact with a non-null name.
			if(c.lastname != null && c.lastname.toUpperCase().contains(s.toString().toUpperCase())){
				if(!contacts.contains(c)) contacts.add(c);
			}
			if(c.firstname != null && c.firstname.toUpperCase().contains(s.toString().toUpperCase())){
				if(!contacts.contains(c)) contacts.add(c);
			}
		}		
	}

	private void executeShowAnim(){
		searchField.setVisibility(View.VISIBLE);
		AlphaAnimation anim = getFadeInAnimation();
		// The search field fades over 500 ms instead of the 200 ms used for the letter strip.
		anim.setDuration(500);
		searchField.startAnimation(anim);
	}

	private void executeHideAnim(){
		AlphaAnimation anim = getFadeOutAnimation();
		anim.setDuration(500);
		anim.setAnimationListener(new Animation.AnimationListener(){
			@Override
			public void onAnimationEnd(Animation animation) {
				// The field is hidden only when the fade ends, so the fade stays visible.
				searchField.setVisibility(View.GONE);
				item.setTitle(R.string.Rechercher);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationStart(Animation animation) {}
		});
		searchField.startAnimation(anim);
	}

	@Override
	protected void onPause() {
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open search field and only leaves the screen when the field is
		// already hidden.
		if(searchField.getVisibility() == View.GONE) {
			super.onBackPressed();
		} else {
			executeHideAnim();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// An optional title passed in the intent is applied to the action bar.
		if(getIntent().hasExtra(getString(R.string._intent_title))){
			AppUtils.customizeActionBar(this, getIntent().getStringExtra(getString(R.string._intent_title)));
		}
	}


}
