/*
 * Holds a name and a list of items, both given by the caller and returned unchanged.
 */
package be.cyvarix.app2bizz.adapters.expandable;

import java.util.ArrayList;

/**
 * A named group of items for UniversalExpandableListAdapter.
 */
public class Section {

	private String name;
	private ArrayList<Object> items = new ArrayList<Object>();

	public Section(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Object> getItems() {
		return items;
	}

	/**
	 * The list passed in is kept, not copied, so later changes to it show in the section.
	 */
	@SuppressWarnings("unchecked")
	public void setItems(ArrayList items) {
		this.items = items;
	}
}
