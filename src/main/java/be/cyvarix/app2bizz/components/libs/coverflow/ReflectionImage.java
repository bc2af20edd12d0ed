package be.cyvarix.app2bizz.components.libs.coverflow;

import android.content.Context;
import android.widget.ImageView;

/**
 * Image view of one cover.
 */
public class ReflectionImage extends ImageView
{
	public ReflectionImage(Context context)
	{
		super(context);
	}
}
