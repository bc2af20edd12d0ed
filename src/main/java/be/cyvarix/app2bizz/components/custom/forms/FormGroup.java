/*
 * Legacy form section used by Form. It holds FormField rows and styling values, and at its first
 * attach it writes its edit mode and any non-white colours into each row before placing the rows.
 * Most setters only store values, so they must be called before the group is attached.
 * setFieldSeparationHeight is different: it writes directly into the rows already added.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Vertical group made of a title TextView followed by a nested vertical layout of fields. Both are
 * built on the first attach from the stored settings; a later attach keeps them.
 */
public class FormGroup extends LinearLayout {

	/**
	 * Package-private so that Form.getField can search the rows.
	 */
	ArrayList<FormField> formFields = new ArrayList<FormField>();
	/**
	 * White is the unset value: rows keep their own background and text colours unless another
	 * colour is set.
	 */
	private Integer fieldBackgroundColor = Color.WHITE;
	private Integer fieldAllTextColor = Color.WHITE;
	private Integer titleBottomSpacing = 0;
	private Integer titleTopSpacing = 0;
	private Integer titleLeftSpacing = 0;
	private Integer titleRightSpacing = 0;
	private Integer fieldsBottomMargins = 0;
	private Integer fieldsTopMargins = 0;
	private Integer fieldsLeftMargins = 0;
	private Integer fieldsRightMargins = 0;
	private TextView titleView;
	private Boolean titleUnderlined = false;
	private String name;
	private Boolean editMode = false;
	private LinearLayout fieldsView;

	public FormGroup(Context context) {
		super(context, null);
	}
	
	public FormGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onAttachedToWindow() {
		if(fieldsView != null) {
			super.onAttachedToWindow();
			return;
		}
		this.setOrientation(LinearLayout.VERTICAL);
		
		titleView = new TextView(this.getContext());
		LayoutParams titleLayoutParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		titleLayoutParams.setMargins(
			titleLeftSpacing, 
			titleTopSpacing, 
			titleRightSpacing, 
			titleBottomSpacing
		);
		// Weight 0 for the title and 1 for the fields gives any spare height to the fields.
		titleLayoutParams.weight = 0;
		titleView.setLayoutParams(titleLayoutParams);
		// The underline covers the whole name, from index 0 to its length.
		SpannableString sstr = new SpannableString(name);
		if(titleUnderlined) {
			sstr.setSpan(new UnderlineSpan(), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		titleView.setText(sstr);
		this.addView(titleView);
		
		fieldsView = new LinearLayout(getContext());
		fieldsView.setOrientation(LinearLayout.VERTICAL);
		for (FormField field : formFields) {
			// Set before addView, so the row's own first attach, which reads editMode, sees it.
			field.setEditMode(editMode);
			if (!(fieldBackgroundColor == Color.WHITE)) {
				field.setBackgroundColor(fieldBackgroundColor);
			}
			if (!(fieldAllTextColor == Color.WHITE)) {
				field.setTextColor(fieldAllTextColor);
			}
			fieldsView.addView(field);
		}
		LayoutParams fieldsLayoutParams = new LayoutParams(
			ViewGroup.LayoutParams.MATCH_PARENT, 
			ViewGroup.LayoutParams.WRAP_CONTENT
		);
		fieldsLayoutParams.setMargins(
			fieldsLeftMargins, 
			fieldsTopMargins, 
			fieldsRightMargins, 
			fieldsBottomMargins
		);
		fieldsLayoutParams.weight = 1;
		fieldsView.setLayoutParams(fieldsLayoutParams);
		
		addView(fieldsView);
		
		super.onAttachedToWindow();
	}
	
	public void setTitleBottomSpacing(int titleBottomSpacing) {
		this.titleBottomSpacing = titleBottomSpacing;
	}
	
	public void setTitleTopSpacing(int titleTopSpacing) {
		this.titleTopSpacing = titleTopSpacing;
	}
	
	public void setTitleLeftSpacing(int titleLeftSpacing) {
		this.titleLeftSpacing = titleLeftSpacing;
	}
	
	public void setTitleRightSpacing(int titleRightSpacing) {
		this.titleRightSpacing = titleRightSpacing;
	}
	
	/**
	 * The four setters are independent, so their order does not matter.
	 */
	public void setTitleSpacing(int titleLeftSpacing, int titleTopSpacing, int titleRightSpacing, int titleBottomSpacing) {
		this.setTitleLeftSpacing(titleLeftSpacing);
		this.setTitleBottomSpacing(titleBottomSpacing);
		this.setTitleRightSpacing(titleRightSpacing);
		this.setTitleTopSpacing(titleTopSpacing);
	}
	
	public void setFieldsBottomMargins(int fieldsBottomMargins) {
		this.fieldsBottomMargins = fieldsBottomMargins;
	}
	
	public void setFieldsTopMargins(int fieldsTopMargins) {
		this.fieldsTopMargins = fieldsTopMargins;
	}
	
	public void setFieldsLeftMargins(int fieldsLeftMargins) {
		this.fieldsLeftMargins = fieldsLeftMargins;
	}
	
	public void setFieldsRightMargins(int fieldsRightMargins) {
		this.fieldsRightMargins = fieldsRightMargins;
	}
	
	public void setFieldsMargins(int fieldsLeftMargins, int fieldsTopMargins, int fieldsRightMargins, int fieldsBottomMargins) {
		this.setFieldsLeftMargins(fieldsLeftMargins);
		this.setFieldsBottomMargins(fieldsBottomMargins);
		this.setFieldsRightMargins(fieldsRightMargins);
		this.setFieldsTopMargins(fieldsTopMargins);
	}
	
	public void setGroupName(String name) {
		this.name = name;
	}

	/**
	 * position indexes the rows in the order they were added. ArrayList.get throws
	 * IndexOutOfBoundsException when it is out of range.
	 */
	public FormField getField(int position) {
		return formFields.get(position);
	}
	
	public void addField(FormField field) {
		formFields.add(field);
	}

	public void setFieldBackgroundColor(int color) {
		this.fieldBackgroundColor = color;
	}

	public void setFieldTextColor(int color) {
		this.fieldAllTextColor = color;
	}

	/**
	 * Splits height into equal top and bottom padding for each row by integer division: 15 gives 7
	 * above and 7 below, so the contents of two neighbouring rows are 14 apart. It also sets left
	 * and right padding to 0, and it only reaches rows added so far.
	 */
	public void setFieldSeparationHeight(int height) {
		for (FormField field : formFields) {
			field.setMargins(0, (height / 2), 0, (height / 2));
		}
	}

	/**
	 * Appends the given rows in list order, after any rows already held.
	 */
	public void addFields(ArrayList<FormField> fields) {
		this.formFields.addAll(fields);
	}

	public void setTitleUnderlined(boolean bool) {
		this.titleUnderlined = bool;
	}
	
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
}
