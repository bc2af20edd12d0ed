/*
 * Underlined tab bar that also holds a JazzyViewPager, which only the three-argument constructor
 * creates. The other two constructors call the superclass directly, so their instances keep pager
 * null.
 */
package be.cyvarix.app2bizz.components.custom.tabbar;

import android.content.Context;
import android.util.AttributeSet;

import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;

public class PagedTabbar extends UnderlinedTabbar
{
	JazzyViewPager pager;
	
	public PagedTabbar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		pager = new JazzyViewPager(getContext());
		System.out.println(getParent());
	}
	
	public PagedTabbar(Context context)
	{
		super(context, null);
	}

	public PagedTabbar(Context context, AttributeSet attrs)
	{
		super(context, attrs, 0);
	}
}
