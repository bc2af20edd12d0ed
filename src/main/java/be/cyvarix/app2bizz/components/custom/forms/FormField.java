/*
 * One label-and-value row of the legacy form: a name TextView on the left and, for the value, a
 * TextView, or an EditText in edit mode, on the right. Setters only store values.
 * onAttachedToWindow builds both children once from those values, so settings made after the first
 * attach have no visible effect. FormGroup calls setEditMode, setTextColor and setBackgroundColor
 * before adding the row, and Form.getField reaches the value view through getFieldValueView.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

public class FormField extends LinearLayout{

	public static SimpleDateFormat dateFormat;
	/**
	 * Field kinds picked by type. type starts at TYPE_TEXT and no method here changes it. In view
	 * mode all six give a read-only TextView.
	 */
	public static final int TYPE_TEXT = 5;
	public static final int TYPE_DATE = 4;
	public static final int TYPE_ADRESS = 3;
	public static final int TYPE_PHONE = 2;
	public static final int TYPE_NUMBER = 1;
	public static final int TYPE_EMAIL = 0;
	
	private Integer type = TYPE_TEXT;
	
	private String fieldName;
	private String fieldPropertyName;
	private Object fieldValue;
	private TextView fieldNameTextView;
	private View fieldValueView;
	
	/**
	 * Named as margins but applied as this row's padding on the first attach, so they add space
	 * inside any background colour.
	 */
	private Integer 
		bottomFieldMargin = 20, 
		topFieldMargin = 20, 
		rightFieldMargin = 0,
		leftFieldMargin = 0;
	
	/**
	 * White counts as unset: those colours leave the child's default text colour in place.
	 */
	private Integer
		nameTextColor = Color.WHITE,
		valueTextColor = Color.WHITE;
	
	private LayoutParams layoutParams = new LayoutParams(
		ViewGroup.LayoutParams.MATCH_PARENT, 
		ViewGroup.LayoutParams.WRAP_CONTENT
	);
	
	private boolean editMode = false;
	private boolean clickable = false;
	
	public FormField(Context context) {
		super(context, null);
	}

	public FormField(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Reads the value from form.object, so setObject must run first. The name is set before the
	 * lookup and stays even if the lookup fails.
	 */
	public FormField(Form form, String fieldName, String property) {
		this(form.getContext());
		setPropertyName(property);
		setName(fieldName);
		try {
			setValue(form.object.getClass().getField(property).get(form.object));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}

	public void setPropertyName(String _fieldPropertyName) {
		this.fieldPropertyName = _fieldPropertyName;
	}

	public String getPropertyName() {
		return this.fieldPropertyName;
	}
	
	public void setName(String _fieldName) {
		this.fieldName = _fieldName;
	}
	
	/**
	 * Null until the first attach builds the value view.
	 */
	public View getFieldValueView() {
		return this.fieldValueView;
	}
	
	public void setValue(Object value) {
		this.fieldValue = value;
	}
	
	public void setTopMargin(int top) {
		this.topFieldMargin = top;
	}
	
	public void setLeftMargin(int left) {
		this.leftFieldMargin = left;
	}
	
	public void setRightMargin(int right) {
		this.rightFieldMargin = right;
	}
	
	public void setBottomMargin(int bottom) {
		this.bottomFieldMargin = bottom;
	}
	
	/**
	 * Takes effect only if called before the first attach, which turns these values into padding.
	 */
	public void setMargins(int left, int top, int right, int bottom) {
		setTopMargin(top);
		setLeftMargin(left);
		setRightMargin(right);
		setBottomMargin(bottom);
	}
	
	/**
	 * Order matters. Padding and params come first, then both views are created and filled before
	 * being added. Only the first attach creates and adds the child views.
	 */
	@Override
	protected void onAttachedToWindow() {
		// A later attach, for example after the row is moved to another parent, only runs the
		// normal attach, because the children already exist.
		if(fieldValueView != null) {
			super.onAttachedToWindow();
			return;
		}
		this.setPadding(this.leftFieldMargin, this.topFieldMargin, this.rightFieldMargin, this.bottomFieldMargin);
		this.setLayoutParams(layoutParams);
		
		initFieldName();
		setFieldNameValue();
		initFieldValue();
		setFieldValueValue();

		super.onAttachedToWindow();
		addView(fieldNameTextView);
		addView(fieldValueView);
	}

	private void initFieldName() {
		this.fieldNameTextView = new TextView(getContext());
		setFieldNameLayoutParams();
		setFieldNameColor();
	}
	
	private void setFieldNameColor() {
		if(this.fieldNameTextView != null) {
			if(nameTextColor != Color.WHITE) {
				this.fieldNameTextView.setTextColor(nameTextColor);
			}
		}
	}
	
	private void setFieldNameValue() {
		if(fieldNameTextView != null) {
			if(fieldName != null) {
				fieldNameTextView.setText(fieldName);
			}
		}
	}
	
	private void setFieldNameLayoutParams() {
		if(this.fieldNameTextView != null) {
			LinearLayout.LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, 
				ViewGroup.LayoutParams.WRAP_CONTENT
			);
			// Weight 1 lets the label take the spare width, which pushes the value to the right
			// end.
			lp.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
			lp.weight = 1;
			this.fieldNameTextView.setLayoutParams(lp);
		}
	}
	
	private void initFieldValue() {
		// The view must be created first, because the next two calls dereference fieldValueView.
		setFieldValueType();
		setFieldValueLayoutParams();
		setFieldValueColor();
	}

	private void setFieldValueLayoutParams() {
		LinearLayout.LayoutParams lp = new LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT,
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		lp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		this.fieldValueView.setLayoutParams(lp);
	}
	
	private void setFieldValueColor() {
		// instanceof is false for null, so a missing value view is skipped here.
		if(this.fieldValueView instanceof TextView) {
			if(this.fieldValueView != null) {
				if(valueTextColor != Color.WHITE) {
					((TextView) this.fieldValueView).setTextColor(valueTextColor);
				}
			}
		}
	}

	private void setFieldValueType() {
		if (!editMode) {
			switch (this.type) {
			case TYPE_EMAIL:
			case TYPE_NUMBER:
			case TYPE_PHONE:
			case TYPE_ADRESS:
			case TYPE_DATE:
			case TYPE_TEXT:
				this.fieldValueView = new TextView(getContext());
				break; 

			default:
				break;
			}
		} else {
			switch (this.type) {
			case TYPE_ADRESS:
				EditText editTextAdress = new EditText(this.getContext());
				break;
				
			case TYPE_DATE:
				new DatePicker(getContext());
				break;
				
			case TYPE_TEXT:
				this.fieldValueView = new EditText(this.getContext());
				break;
				
			default:
				break;
			}
		}

	}
	
	private void setFieldValueValue() {
		if (!editMode) {
			switch (this.type) {
			case TYPE_EMAIL:
			case TYPE_NUMBER:
			case TYPE_PHONE:
			case TYPE_ADRESS:
			case TYPE_DATE:
			case TYPE_TEXT:
				((TextView) this.fieldValueView).setText(
					this.fieldValue != null ? this.fieldValue.toString() : ""
				);
				
				// Linkify.ALL turns web addresses, email addresses, phone numbers and map
				// addresses in the text into links, and only rows marked clickable get this.
				if(this.clickable) {
					Linkify.addLinks((TextView) fieldValueView, Linkify.ALL);
				}
				break;
				
			default:
				break;
			}
		} else {
			switch (this.type) {
			case TYPE_ADRESS:
				break;
				
			case TYPE_DATE:
				break;
				
			case TYPE_TEXT:
				// These params replace the ones from setFieldValueLayoutParams. With weight 1 on
				// both the label and the editor, the two share the spare width equally.
				LinearLayout.LayoutParams lp = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					ViewGroup.LayoutParams.WRAP_CONTENT, 
					1
				);
				this.fieldValueView.setLayoutParams(lp);
				
				if(fieldValue != null) {
					((TextView) this.fieldValueView).setText(this.fieldValue.toString());
				} else {
					((TextView) this.fieldValueView).setText("");
				}
				
				if(clickable && !editMode) {
					Linkify.addLinks((TextView) fieldValueView, Linkify.ALL);
				}
				break;
				
			default:
				break;
			}
		}
	}

	/**
	 * Gives name and value the same colour. FormGroup uses it for its shared field text colour.
	 */
	public void setTextColor(Integer allFieldColor) {
		setNameTextColor(allFieldColor);
		setValueTextColor(allFieldColor);
	}
	
	public void setNameTextColor(Integer nameTextColor) {
		this.nameTextColor = nameTextColor;
	}
	
	public void setValueTextColor(Integer valueTextColor) {
		this.valueTextColor = valueTextColor;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		// Besides setting the usual view flag, the stored value decides at the first attach
		// whether the value text is linkified.
		super.setClickable(clickable);
		this.clickable = clickable;
	}
	
	/**
	 * Read only on the first attach. FormGroup sets it just before adding the row.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
