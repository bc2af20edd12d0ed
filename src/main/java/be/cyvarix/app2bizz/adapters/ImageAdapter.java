/*
 * Feeds a list of groups to an adapter view, building a new ReflectionImage for each position and
 * loading the group's image into it from a fixed content host.
 */
package be.cyvarix.app2bizz.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import be.cyvarix.app2bizz.AppUtils;
import be.cyvarix.app2bizz.components.libs.coverflow.ReflectionImage;
import be.cyvarix.app2bizz.model.classes.Group;

import java.util.ArrayList;

public class ImageAdapter extends BaseAdapter {

	Context mContext;
	private ArrayList<Group> groups;

	public ImageAdapter(Context c) {
		mContext = c;
	}

	public ImageAdapter(Context c, ArrayList<Group> groups) {
		mContext = c;
		this.groups = groups;
	}

	public int getCount() {
		return groups.size();
	}

	/**
	 * Returns the position itself as the item, not the group.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return Long.valueOf(position);
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ReflectionImage i = new ReflectionImage(mContext);
		Group g = groups.get(position);
		// Groups whose image is null or the literal text "null" get an empty ReflectionImage.
		if(g.image!=null && !g.image.equals("null")){
			AppUtils.setImageViewWithUrl(mContext, i, "http://content-live.example"+g.image);
		}		
		i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		return i;
	}

	/**
	 * Scale halves with each step away from the centre: offset 0 gives 1, and offset 2 or -2 gives
	 * 0.25. The focused flag is not used.
	 */
	public float getScale(boolean focused, int offset) {
		return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
	}
}
