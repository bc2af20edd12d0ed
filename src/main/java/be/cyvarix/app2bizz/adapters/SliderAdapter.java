/*
 * Builds slider pages for a JazzyViewPager from an item list, and always inflates
 * R.layout.slider_element. Each page is passed with its item to onSlideCreated, added full-size to
 * the container, given a click listener that reports the item to onSlideClicked, and registered
 * with the pager for its position. The page view is its own key object, so isViewFromObject
 * compares identity and destroyItem removes it.
 */
package be.cyvarix.app2bizz.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.belrobotics.R;
import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class SliderAdapter extends PagerAdapter {

	List<Object> items = new ArrayList<Object>();
	private JazzyViewPager mJazzy;

	public SliderAdapter(JazzyViewPager jazzy) {
		this.mJazzy = jazzy;
	}

	/**
	 * Shares the caller's list rather than copying it. With the one-argument constructor the list
	 * stays empty.
	 */
	public SliderAdapter(JazzyViewPager jazzy, List<?> appActivities) {
		this(jazzy);
		items = (List<Object>) appActivities;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (((Activity) container.getContext()).getLayoutInflater());
		View element = inflater.inflate(R.layout.slider_element, null);
		onSlideCreated(container, element, position, items.get(position));
		container.addView(element, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		element.setOnClickListener(getDetailsClickListener(items.get(position)));
		mJazzy.setObjectForPosition(element, position);
		return element;
	}

	/**
	 * The listener captures the item when the page is created, so a click reports that item even
	 * if the list changes later.
	 */
	public View.OnClickListener getDetailsClickListener(final Object obj) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSlideClicked(v,obj);
			}
		};
	}

	public abstract void onSlideClicked(View v,Object obj);
	public abstract void onSlideCreated(ViewGroup container, View element, int position, Object data);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
