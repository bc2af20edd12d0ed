package be.cyvarix.app2bizz.components.custom.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

/**
 * List of share targets: each row inflates the row layout and is filled by onRowInflated.
 */
public class ShareIntentListAdapter extends ArrayAdapter<Object>
{
	private int rowLayout;
	private Object[] items;
	
	public ShareIntentListAdapter(Context context, int rowLayout, Object[] items)
	{
		super(context, rowLayout, items);
		this.rowLayout = rowLayout;
		this.items = items;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View row = inflater.inflate(rowLayout, parent, false);
		onRowInflated(position, row, items);
		return row;
	}
	
	/**
	 * Fills the row at position; items is the whole array given to the constructor.
	 */
	public void onRowInflated(int position, View inflatedLayout, Object[] items)
	{
	}
}
