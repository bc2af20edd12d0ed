/*
 * Binds a list of arbitrary objects to rows inflated from one cell layout, and leaves the row
 * contents to subclasses. A row is inflated only when no recycled view is offered. Its new
 * ViewHolder is stored as the view's tag and passed once to onNewViewCreated to collect child
 * views, while onViewLoaded runs on every bind with the item and that holder.
 */
package be.cyvarix.app2bizz.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UniversalAdapter extends BaseAdapter {

	private List<Object> liste = new ArrayList<Object>();
	private Integer cellLayout = null;
	private LayoutInflater inflater = null;
	protected Context mContext = null;
	
	/**
	 * Keeps the caller's list reference, whereas the array constructor below copies each element
	 * into its own list.
	 */
	public UniversalAdapter(Context c, int cellLayout, ArrayList<?> liste) {
		this.liste = (List<Object>) liste;
		this.cellLayout = cellLayout;
		this.mContext = c;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public UniversalAdapter(Context c, int cellLayout, Object[] liste) {
		for(Object s:liste){
        	this.liste.add(s);
        }
		
		this.cellLayout = cellLayout;
		this.mContext = c;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
    public int getCount() {
		return liste==null?0:liste.size();
    }

    public Object getItem(int position) {
        return liste.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    public View getView(int position, View convertView, ViewGroup parent) {
		// For a null list, or a position at or past its end, nothing is inflated or bound and
		// convertView is returned as passed.
		if(liste!=null && liste.size()>position){
			Object item = liste.get(position);
	        if(convertView==null){
	        	convertView = inflater.inflate(cellLayout, null);
	        	holder = new ViewHolder();
	        	convertView.setTag(holder);
	        	onNewViewCreated(holder,convertView);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        }
	        onViewLoaded(item,position,holder,convertView);
			
		}
        
        return convertView;
    }  
	
	public void onViewLoaded(Object obj,int position, ViewHolder holder, View convertView){}
	
	public void onNewViewCreated(ViewHolder holder, View convertView){}
	
	/**
	 * getView overwrites this field for each row it binds, so it refers to the most recently bound
	 * row's holder.
	 */
	public UniversalAdapter.ViewHolder holder = null;
	
	public static class ViewHolder {  
		
		private ArrayList<View> views = new ArrayList<View>();

		@SuppressWarnings("unchecked")
		public <T extends View> T recupView(View parent,int resId,String tag){
			T img = (T) parent.findViewById(resId);
			img.setTag(tag);
			views.add(img);
			return img;
		}
		public View getView(int position){
			return views.get(position);
		}
		public View getView(String tag){
			View txt = null;
			Iterator<View> iterator = views.iterator();
			while(iterator.hasNext()){

			txt = iterator.next();
			if (txt.getTag().equals(tag)) return txt;
			}
			return null;
		}
	}

}
