/*
 * Top container of the V2 form. It keeps FormGroupV2 sections and, on attach, places them with
 * even vertical spacing in the layout declared as its first child.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.components.custom.VerticalScrollView;

import java.util.ArrayList;

/**
 * Scroll view whose first child must be a LinearLayout. Groups not added yet are appended to it on
 * attach.
 */
public class FormV2 extends VerticalScrollView {

	LinearLayout rootView;
	ArrayList<FormGroupV2> groupes = new ArrayList<FormGroupV2>();
	private int groupVerticalSpacing = 0;

	public FormV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		rootView = (LinearLayout) getChildAt(0);
		
		if(rootView != null && groupes.size() > 0) {
			for(int i = 0; i < groupes.size(); i++) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT
				);
				// Each group gets the spacing above and below it, so with 10 the first group sits
				// 10 from the top and neighbouring groups are 20 apart. Params are reset on every
				// attach, so a new spacing shows at the next attach.
				lp.setMargins(0, groupVerticalSpacing, 0, groupVerticalSpacing);
				groupes.get(i).setLayoutParams(lp);
				if(groupes.get(i).getParent() == null) rootView.addView(groupes.get(i));
			}
		}
	}
	
	public void addGroup(FormGroupV2 groupe) {
		this.groupes.add(groupe);
	}

	public int getGroupVerticalSpacing() {
		return groupVerticalSpacing;
	}

	public void setGroupVerticalSpacing(int groupsSpacing) {
		this.groupVerticalSpacing = groupsSpacing;
	}
}
