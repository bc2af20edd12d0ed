/*
 * Section header for the V2 form, which FormGroupV2 creates and fills with its title.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import be.cyvarix.app2bizz.belrobotics.R;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.TextView;

/**
 * Header inflated from form_header_layout on its first attach. A title set before attach is shown.
 */
public class FormGroupHeaderV2 extends LinearLayout{
	private TextView title;
	
	private String 
		titleS;

	public FormGroupHeaderV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public FormGroupHeaderV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public FormGroupHeaderV2(Context context) {
		super(context);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    if(getChildCount() == 0) inflater.inflate(R.layout.form_header_layout, this);
	    
	    // Each attach looks up the title view again and sets titleS, so a setTitle made after
	    // attach shows at the next attach.
	    title = (TextView) findViewById(R.id.form_header_title);
	    title.setText(getTitle());
	}
	
	public String getTitle() {
		return titleS;
	}
	
	public void setTitle(String title) {
		this.titleS = title;
	}
}
