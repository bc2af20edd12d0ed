package be.cyvarix.app2bizz.adapters.expandable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * Base adapter that inflates one layout for every section and one for every item. Subclasses fill
 * those views through onGroupViewCreated and onElementViewCreated.
 */
public abstract class UniversalExpandableListAdapter extends BaseExpandableListAdapter {
	
	/**
	 * Context from calling class
	 */
	private Context mContext;
	/**
	 * Data providen to the adapter - this are The categories and their element items
	 */
	private ArrayList<Section> mSections = new ArrayList<Section>();
	
	/**
	 * Layout ID of the layout that should be used as each section of the ExpandableListAdapter
	 */
	private int sectionLayoutID;
	
	/**
	 * Layout ID of the layout that should be used as each section item of the ExpandableListAdapters
	 */
	private int itemLayoutID;
	
	/**
	 * Custom expandable List Adapter to add the possibility to create layouts for each Section and for each Item
	 * @param context - for which activity is the Adapter
	 * @param sections - data that should be shown
	 */
	public UniversalExpandableListAdapter(Context context, int sectionLayout, int itemLayout, ArrayList<Section> sections) {
		this.mContext = context;
		// The caller's list is kept by reference, not copied, so later changes to it are seen by
		// every following call.
		this.mSections = sections;
		this.sectionLayoutID = sectionLayout;
		this.itemLayoutID = itemLayout;
	}
	
	/**
	 * Get a View that displays the given group. 
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		/** inflate the section layout when the convertView is empty */
		if (convertView == null) {
			 LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         // Inflated with no parent, so layout params set on the root of the section layout are
	         // not applied. A recycled convertView is reused as it is, so onGroupViewCreated must
	         // reset everything it sets, or values from an earlier section remain.
	         convertView = infalInflater.inflate(sectionLayoutID, null);
		}
        // Called on every bind, for new and recycled views alike. mSections is indexed directly
        // here, so an out-of-range position throws rather than giving null as getGroup does.
        onGroupViewCreated(mSections.get(groupPosition), groupPosition, isExpanded, convertView);
        return convertView;
	}

	/**
	 * Get a View that displays the data for the given section and child position. 
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		/** inflate the item layout when the convertView is empty */
		if (convertView == null) {
			 LayoutInflater infalInflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         convertView = infalInflater.inflate(itemLayoutID, null);
		}
		// Items are looked up without bounds checks, unlike getChild, so groupPosition and
		// childPosition must both be in range.
		onElementViewCreated(mSections.get(groupPosition).getItems().get(childPosition), groupPosition, childPosition, isLastChild, convertView);
		return convertView;
	}

	/**
	 * Get the section that is associated with the given position.
	 */
	@Override
	public Object getGroup(int groupPosition) {
		if(mSections != null && mSections.size() > groupPosition)
			return mSections.get(groupPosition);
		else
			return null;
	}

	/**
	 * Return sections' total number.
	 */
	@Override
	public int getGroupCount() {
		if(mSections != null)
			return mSections.size();
		else 
			return -1;
	}
	/**
	 * Get the section ID
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// The id is the position itself; for example, the fourth section has id 3.
		return groupPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Get the data associated with the specified position in the data set.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		if( mSections != null && mSections.size() > groupPosition && mSections.get(groupPosition).getItems().size() > childPosition)
			return mSections.get(groupPosition).getItems().get(childPosition);
		else
			return null;
	}
	/**
	 *  Get the ID for the data item at the specified position.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The id is the position inside its own section, so children of different sections can
		// share an id. A pair out of range gets 0.
		if( mSections != null && mSections.size() > groupPosition && mSections.get(groupPosition).getItems().size() > childPosition)
			return childPosition;
		else
			return 0;
	}
	/**
	 * Return children's total number.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if( mSections != null && mSections.size() > groupPosition)
			return mSections.get(groupPosition).getItems().size();
		else
			return -1;
	}
	
	@Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
	
	/**
	 * Called by getChildView
	 * To set action buttons and texts for initialized element
	 * @param item - given item
	 * @param groupId - position of the related Section
	 * @param itemId - position of the element inside the section
	 * @param isLast - is it the last item of the section
	 * @param convertView - given view that instantiated
	 */
	public abstract void onElementViewCreated(Object item, int groupId, int itemId, boolean isLast, View convertView);
	/**
	 * Called by getGroupView
	 * To set action buttons and texts for initialized section
	 * @param section - given section
	 * @param groupPosition - position of the related Section
	 * @param isExpanded - is the section expanded or not
	 * @param convertView - given view that instantiated
	 */
	public abstract void onGroupViewCreated(Section section, int groupPosition, boolean isExpanded, View convertView);
}
