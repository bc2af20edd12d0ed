/*
 * Stand-in for FixedFragmentStatePagerAdapter, an outside addition to the support library's
 * android.support.v4.app package that is not served: a FragmentStatePagerAdapter that can hand
 * back the fragment alive at a position (made by instantiateItem, gone after destroyItem).
 * Written from the app's callers.
 */
package android.support.v4.app;

import android.util.SparseArray;
import android.view.ViewGroup;

public abstract class FixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

	public FixedFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object item = super.instantiateItem(container, position);
		mFragments.put(position, (Fragment) item);
		return item;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		mFragments.remove(position);
		super.destroyItem(container, position, object);
	}

	/** The fragment alive at that position, or null. */
	public Fragment getFragmentAtIndex(int index) {
		return mFragments.get(index);
	}
}
