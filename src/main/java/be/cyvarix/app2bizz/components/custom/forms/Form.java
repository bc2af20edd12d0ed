/*
 * Builds a scrolling form out of FormGroup sections, either passed in ready-made or made one per
 * addField call from a public field of object, read through reflection. Groups are only kept in a
 * list until the view attaches. On attach each group gets the form's edit mode and is placed in
 * the first child layout. getField then searches the rows of every group by property name.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.cyvarix.app2bizz.components.custom.VerticalScrollView;

import java.util.ArrayList;

public class Form extends VerticalScrollView {

	public Object object;
	
	private ArrayList<FormGroup> formGroups = new ArrayList<FormGroup>();
	
	private boolean editMode = false;
	
	public Form(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setObject(Object object) {
		this.object = object;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		
		// Groups get the edit mode and are appended to the first child, cast to LinearLayout, only
		// at attach time, and only once: a group already added keeps its place.
		for(FormGroup formGroup : formGroups) {
			formGroup.setEditMode(editMode);
			if(formGroup.getParent() == null) ((LinearLayout) getChildAt(0)).addView(formGroup);
		}
	}
	
	/**
	 * Needs setObject first, since the value is read from object. Each call makes a new group
	 * holding a single field.
	 */
	public void addField(String fieldName, String propertyName) {
		FormGroup formGroup = new FormGroup(getContext());
	
		FormField formField = new FormField(getContext());
		formField.setPropertyName(propertyName);
		try {
			// getField finds public fields only, inherited ones included. On any caught error the
			// trace is printed and the field is still added, with no value and, because setName
			// comes after this line, no name.
			formField.setValue(object.getClass().getField(propertyName).get(object));
			formField.setName(fieldName);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		
		formGroup.addField(formField);
		formGroups.add(formGroup);
	}
	
	public void addGroup(FormGroup group) {
		formGroups.add(group);
	}
	
	public boolean getEditMode() {
		return this.editMode;
	}
	
	/**
	 * Groups read editMode only in onAttachedToWindow, so a change reaches them at the next
	 * attach.
	 */
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		invalidate();
	}
	
	/**
	 * Value views exist only after a field's first attach, so before that this returns null.
	 * String.equals matches only a String argument.
	 */
	public TextView getField(CharSequence propertyName) {
		for(FormGroup group : formGroups) {
			for(FormField field : group.formFields) {
				if(field.getPropertyName().equals(propertyName)) {
					return (TextView) field.getFieldValueView();
				}
			}
		}
		return null;
	}
}
