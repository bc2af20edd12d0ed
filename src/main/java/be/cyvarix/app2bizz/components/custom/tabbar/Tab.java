package be.cyvarix.app2bizz.components.custom.tabbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * One tab of a Tabbar: holds the object it stands for and shows the tab layout inflated into it.
 */
public class Tab extends FrameLayout
{
	public Object value;
	
	public Tab(Context context, Object value)
	{
		super(context);
		this.value = value;
	}
	
	/**
	 * Inflates the layout as the tab's content.
	 */
	public void inflate(int layout)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(layout, this);
	}
}
