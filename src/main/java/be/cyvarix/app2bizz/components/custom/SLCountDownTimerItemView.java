/*
 * Shows one countdown unit as a vertical pair of centered texts: a bold number on top and a
 * description below. Text sizes come from App2biz's screen-size flags, and a right margin from a
 * dimension resource spaces the item from the next one. changeTime stores the value and redraws
 * the number, and setTextesColor tints both texts.
 */
package be.cyvarix.app2bizz.components.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import be.cyvarix.app2bizz.App2biz;
import be.cyvarix.app2bizz.belrobotics.R;

import org.holoeverywhere.widget.TextView;

public class SLCountDownTimerItemView extends LinearLayout {
	private int time;
	private TextView timeTextView;
	private TextView itemDescriptionTextView;
	private Context _context;

	public int getTime() {
		return time;
	}
	/**
	 * Shows the value as plain decimal text, for example 7 becomes "7", with no padding.
	 */
	public void changeTime(int time) {
		this.time = time;
		timeTextView.setText(String.valueOf(time).trim());
	}

	public SLCountDownTimerItemView(Context context, String description, int time) {		
		super(context);
		this.time = time;
		// init must run before changeTime, because changeTime writes to timeTextView, which init
		// creates.
		init(context);
		changeTime(time);
		itemDescriptionTextView.setText(description);
	}
	
    public SLCountDownTimerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The XML constructors set neither time nor description, so time stays 0 and both texts stay
     * empty until changeTime is called.
     */
    public SLCountDownTimerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _context = context;
        init(context);
    }
    
    /**
     * Initializes the control, setting the timeTextView and itemDescriptionTextView attributes
     */
    private void init(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        p.setMargins(0, 0, (int)context.getResources().getDimension(R.dimen.timeritems_spacing), 0);
        p.gravity = Gravity.CENTER_HORIZONTAL;
        // The params are set on the item itself, so a parent that adds it without its own params
        // keeps this right margin between items.
        this.setLayoutParams(p);
        this.setGravity(Gravity.CENTER_HORIZONTAL);
        
        // TimeTextView
        timeTextView = new TextView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        timeTextView.setLayoutParams(params);
        timeTextView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        
        // XLARGE is checked first, so a screen flagged both ways gets 50sp; other screens use the
        // Holo large text style.
        if( App2biz.IS_XLARGE )
        	timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
        else if( App2biz.IS_LARGE ) 
        	timeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
        else
        	timeTextView.setTextAppearance(context, com.caldroid.R.style.Holo_TextAppearance_Large);
        
        timeTextView.setTypeface(null, Typeface.BOLD);
        
        addView(timeTextView);
        
        // ItemDescriptionText
        itemDescriptionTextView = new TextView(context);       
        // The same params object as the time text is reused, so both children share one
        // wrap-content, centered layout.
        itemDescriptionTextView.setLayoutParams(params);
        
        if( App2biz.IS_XLARGE || App2biz.IS_LARGE )
        	itemDescriptionTextView.setTextAppearance(context, com.caldroid.R.style.Holo_TextAppearance_Medium);
        else
        	itemDescriptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.timer_bottom_text_size));
        
        itemDescriptionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
 
        addView(itemDescriptionTextView);

    }
    

	 /**
	 * Sets the text color of the CountDownTimer
	 * @param color color to be set
	 */
    public void setTextesColor(int color) {
    	itemDescriptionTextView.setTextColor(color);
    	timeTextView.setTextColor(color);
    }
}
