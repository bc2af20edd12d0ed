/*
 * An ImageView with only the two standard constructors and no behaviour of its own.
 */
package be.cyvarix.app2bizz.components.custom.imageviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for a photo page.
 */
public class TouchImageView extends ImageView
{
	public TouchImageView(Context context)
	{
		super(context);
	}
	
	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
}
