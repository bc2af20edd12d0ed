/*
 * A reusable row for the V2 form. FormGroupV2 holds these rows and adds them under its header, and
 * a tap on the action area reaches the OnActionClickListener given here. The title, subtitle, icon
 * image and icon area are found by id and filled from the stored strings, drawable and visibility
 * flags on every attach, not only the first.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.cyvarix.app2bizz.belrobotics.R;

import org.holoeverywhere.widget.LinearLayout;

/**
 * Row inflated from form_field_layout on its first attach, with a title, a subtitle and a clickable
 * action icon. Setters only store values, which are applied at the next attach.
 */
public class FormFieldV2 extends LinearLayout{
	
	private TextView title;
	private TextView subTitle;
	private ImageView actionIcon;
	private Drawable actionDrawable;
	
	private LinearLayout actionIconLayout;
	
	private String
		titleS = "",
		subTitleS = "";
	
	private boolean
		subTitleVisibility = true,
		actionVisibility = true;
	
	/**
	 * Starts as a no-op, so a tap before any listener is set does nothing.
	 */
	private OnActionClickListener actionClickListener = new OnActionClickListener() {
		@Override
		public void onClick(View view) {}
	};

	public FormFieldV2(Context context) {
		super(context);
	}
	
	public FormFieldV2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FormFieldV2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// inflate adds the layout as children of this view, so only the first attach inflates it.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    if(getChildCount() == 0) inflater.inflate(R.layout.form_field_layout, this);
	    
	    // Runs on every attach, so stored settings are reapplied even when the layout was inflated
	    // earlier.
	    recupComponents();
	    initializeComponents();
	}

	/**
	 * Needs the ids form_field_title, form_field_subtitle, form_field_actionIcon_image and
	 * form_field_actionIcon_layout in the inflated layout. A missing id leaves its field null, and
	 * initializeComponents then throws on it.
	 */
	private void recupComponents() {
		title = (TextView) findViewById(R.id.form_field_title);
		subTitle = (TextView) findViewById(R.id.form_field_subtitle);
		actionIcon = (ImageView) findViewById(R.id.form_field_actionIcon_image);
		actionIconLayout = (LinearLayout) findViewById(R.id.form_field_actionIcon_layout);
	}
	
	private void initializeComponents() {
		title.setText(getTitle());
		subTitle.setText(getSubTitle());
		actionIcon.setImageDrawable(getActionDrawable());
		
		if(subTitleVisibility) {
			subTitle.setVisibility(TextView.VISIBLE);
		} else {
			// INVISIBLE keeps the subtitle's space in the row, unlike GONE.
			subTitle.setVisibility(TextView.INVISIBLE);
		}
		
		if(actionVisibility) {
			actionIconLayout.setVisibility(TextView.VISIBLE);
		} else {
			actionIconLayout.setVisibility(TextView.INVISIBLE);
		}
		
		
		// A new wrapper replaces the previous one on each attach. It reads actionClickListener at
		// click time, so a listener set later still gets the tap, and a null listener is ignored.
		actionIconLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(actionClickListener != null) {
					actionClickListener.onClick(v);
				}
			}
		});
	}
	
	public String getTitle() {
		return titleS;
	}
	
	public void setTitle(String title) {
		this.titleS = title;
	}
	
	public String getSubTitle() {
		return subTitleS;
	}
	
	public void setSubTitle(String subTitle) {
		this.subTitleS = subTitle;
	}
	
	/**
	 * Same as setActionDrawable.
	 */
	public void setActionIcon(Drawable drawable) {
		this.setActionDrawable(drawable);
	}
	
	public Drawable getActionDrawable() {
		return actionDrawable;
	}

	public void setActionDrawable(Drawable actionDrawable) {
		this.actionDrawable = actionDrawable;
	}

	public boolean isSubTitleVisibility() {
		return subTitleVisibility;
	}

	public void setSubTitleVisibility(boolean subTitleVisibility) {
		this.subTitleVisibility = subTitleVisibility;
	}

	public boolean isActionVisibility() {
		return actionVisibility;
	}

	public void setActionVisibility(boolean actionVisibility) {
		this.actionVisibility = actionVisibility;
	}
	
	public void setOnActionClickListener(OnActionClickListener clickListener) {
		this.actionClickListener = clickListener;
	}
}
