/*
 * A V2 form section: a FormGroupHeaderV2 on top, then its FormFieldV2 rows stacked vertically, all
 * full width. Rows and the title are only stored until attach. FormV2 holds these sections and
 * places them in its scrolling layout.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;

import org.holoeverywhere.widget.LinearLayout;

public class FormGroupV2 extends LinearLayout {
	ArrayList<FormFieldV2> fields = new ArrayList<FormFieldV2>();
	
	FormGroupHeaderV2 header;
	private String titleS;
	
	public FormGroupV2(Context context) {
		super(context, null);
	}

	public FormGroupV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FormGroupV2(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		this.setOrientation(LinearLayout.VERTICAL);
		
		// The header is made on the first attach and gets titleS, so setTitle must come before
		// attach. A later attach keeps the header and the fields already added.
		if(header == null) {
			header = new FormGroupHeaderV2(getContext());
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				);
			header.setLayoutParams(lp);
			header.setTitle(titleS);
			addView(header);
		}

		// Every attach gives each row fresh full-width params, including rows added before. Only
		// rows without a parent are added, in list order, after the header.
		if(fields != null && fields.size() > 0) {
			for(int i = 0; i < fields.size(); i++) {
				android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT
				);
				fields.get(i).setLayoutParams(lp);
				if(fields.get(i).getParent() == null) addView(fields.get(i));
			}
		}
	}

	/**
	 * A row added after the attach appears only at the next attach.
	 */
	public void addField(FormFieldV2 mobileField) {
		fields.add(mobileField);
	}
	
	public String getTitle() {
		return titleS;
	}
	
	public void setTitle(String title) {
		this.titleS = title;
	}
}
