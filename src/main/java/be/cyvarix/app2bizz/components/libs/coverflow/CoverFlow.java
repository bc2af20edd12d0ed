/*
 * A Gallery with only the layout constructor; nothing is added to it.
 */
package be.cyvarix.app2bizz.components.libs.coverflow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * Horizontal gallery of covers.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery
{
	public CoverFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
