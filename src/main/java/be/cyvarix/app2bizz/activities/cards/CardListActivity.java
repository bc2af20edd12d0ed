/*
 * Shows the cards passed in the launching intent as swipeable pages, one card per page, with a
 * line indicator below. recupComponents reads the card list, drops cards whose visible flag is
 * false and finds the pager and indicator views. initializeComponents then sorts the cards and
 * binds each page through CardContent, so it needs recupComponents to have run first. onResume
 * titles the action bar from the intent title, then replaces that title with the name of the first
 * card's group when the group is found.
 */
package be.cyvarix.app2bizz.activities.cards;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockActivity;
import be.cyvarix.app2bizz.adapters.CustomPagerAdapter;
import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.comparators.CardComparator;
import be.cyvarix.app2bizz.components.custom.container.CardContent;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;
import be.cyvarix.app2bizz.model.classes.Card;
import be.cyvarix.app2bizz.model.classes.Group;

import com.viewpagerindicator.LinePageIndicator;

import java.util.ArrayList;
import java.util.Collections;

public class CardListActivity extends App2BizzSherlockActivity {

	private ArrayList<Card> cards = new ArrayList<Card>();

	private JazzyViewPager mPager;
	private LinePageIndicator indicator;

	@Override
	protected int getLayoutId() {
		return R.layout.card_list_layout;
	}

	@SuppressLint("NewApi")
	@Override
	protected void initializeComponents() {
		// Sorting happens before the adapter is created, so page positions follow CardComparator's
		// order.
		Collections.sort(cards, new CardComparator());
		mPager.setAdapter(new CustomPagerAdapter(R.layout.card_list_cell, cards,
				mPager) {

			@Override
			public void onPageCreated(ViewGroup container, View element,
					int position, Object object) {
				// position indexes the filtered and sorted list, so page n shows the n-th
				// remaining card.
				Card card = cards.get(position);
				CardContent content = new CardContent(element);
				content.recupComponents();
				content.setCard(card);
				content.init();
			}
		});
		// A limit equal to the card count keeps every built page alive, so pages are not rebuilt
		// through onPageCreated when swiped away and back.
		mPager.setOffscreenPageLimit(cards.size());

		// NewApi lint is suppressed on the method, and this check keeps the calls off devices
		// older than Honeycomb.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Tablet);
			mPager.setOverScrollMode(JazzyViewPager.OVER_SCROLL_NEVER);
		}

		indicator.setViewPager(mPager);

		if (AppUtils.isNavigationBarTitleTextColorPresent())
			indicator.setSelectedColor(Color
					.parseColor(App2biz.style.navigation_bar_title_text_color));

		indicator.setUnselectedColor(Color.LTGRAY);
	}

	@Override
	protected void recupComponents() {

		cards = (ArrayList<Card>) getIntent().getSerializableExtra(
				getString(R.string._intent_liste));

		if (cards != null && cards.size() > 0) {
			// Invisible cards are gathered first and removed after the loop, because removing from
			// the list inside the for-each would throw ConcurrentModificationException.
			ArrayList<Card> tempCards = new ArrayList<Card>();
			for (Card c : cards) {
				if (!c.visible)
					tempCards.add(c);
			}
			
			cards.removeAll(tempCards);
		}
		
		mPager = (JazzyViewPager) findViewById(R.id.pager);
		indicator = (LinePageIndicator) findViewById(R.id.indicator);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getIntent().hasExtra(getString(R.string._intent_title)))
			AppUtils.customizeActionBar(
					this,
					getIntent().getStringExtra(
							getString(R.string._intent_title)));

		if (cards != null && cards.size() > 0) {
			// This runs after the intent title is set, so a found group name overrides it.
			Group g = App2biz.dbh.findById(Group.class,
					AppUtils.getFormatedGroupId(2, cards.get(0).group_id));

			if (g != null && g.name != null) {
				AppUtils.customizeActionBar(this, g.name);
			}
		}

	}
}
