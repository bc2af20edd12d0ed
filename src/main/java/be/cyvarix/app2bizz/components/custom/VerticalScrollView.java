package be.cyvarix.app2bizz.components.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that scrolls its single child vertically.
 */
public class VerticalScrollView extends ScrollView
{
	public VerticalScrollView(Context context)
	{
		super(context);
	}
	
	public VerticalScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
