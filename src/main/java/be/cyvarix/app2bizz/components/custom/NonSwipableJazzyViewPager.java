/*
 * A JazzyViewPager that ignores touch, so only code can change its page.
 */
package be.cyvarix.app2bizz.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import be.cyvarix.app2bizz.components.libs.jazzyviewpager.JazzyViewPager;

/**
 * Pager whose pages change only through setCurrentItem: touches never swipe it.
 */
public class NonSwipableJazzyViewPager extends JazzyViewPager
{
	public NonSwipableJazzyViewPager(Context context)
	{
		super(context);
	}
	
	public NonSwipableJazzyViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	/**
	 * Returning false lets the touch reach the page's own views.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return false;
	}
	
	/**
	 * Returning false leaves the touch unused, so no swipe starts.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}
}
