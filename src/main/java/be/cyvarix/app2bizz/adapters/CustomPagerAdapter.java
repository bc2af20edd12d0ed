/*
 * Supplies pages to a JazzyViewPager from a list of items, inflating one layout per page and
 * passing each new page with its item to the subclass through onPageCreated. The page view itself
 * is the pager's key object, so isViewFromObject compares identity and destroyItem removes that
 * same view from the container.
 */
package be.cyvarix.app2bizz.adapters;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomPagerAdapter extends PagerAdapter {

	List<Object> items = new ArrayList<Object>();
	private JazzyViewPager mJazzy;
	private int layoutRes;

	/**
	 * Keeps the caller's list reference, cast to a list of objects, rather than copying it.
	 */
	public CustomPagerAdapter(int layoutRes, ArrayList<?> items, JazzyViewPager mJazzy) {
		this.layoutRes = layoutRes;
		this.items = (List<Object>) items;
		this.mJazzy = mJazzy;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		System.out.println("Instantiate item at position "+position);
		LayoutInflater inflater = (((Activity) container.getContext()).getLayoutInflater());
		View element = inflater.inflate(layoutRes, null);
		container.addView(element, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Registers the page with the pager for its position before the subclass hook runs.
		mJazzy.setObjectForPosition(element, position);
		onPageCreated(container, element, position, items.get(position));

		return element;
	}

	public abstract void onPageCreated(ViewGroup container, View element, int position, Object data);

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

}
