/*
 * Checks the two ITKit comparators, each built with a field name given as a string.
 * DistanceComparator orders places by their distance, and NameComparator, which also takes the
 * application context, orders categories by name.
 */
package be.cyvarix.app2bizz;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import be.cyvarix.app2bizz.host.AppTestCase;
import be.cyvarix.app2bizz.model.classes.Category;
import be.cyvarix.app2bizz.model.classes.Place;

public class ITKitTest extends AppTestCase {

	@Test
	public void placesByDistanceNearestFirstUnknownLast() {
		List<Place> places = new ArrayList<Place>();
		// A null distance stands for a place whose distance is unknown.
		for (Float distance : new Float[] { 1200f, null, 300f, 45000f }) {
			Place p = new Place();
			p.distance = distance;
			places.add(p);
		}
		Collections.sort(places, new ITKit.DistanceComparator("distance"));
		List<Float> sorted = new ArrayList<Float>();
		for (Place p : places) {
			sorted.add(p.distance);
		}
		// From 300 up to 45000, nearest first, and the unknown distance after all the known ones.
		assertEquals(Arrays.asList(300f, 1200f, 45000f, null), sorted);
	}

	@Test
	public void categoriesByNameIgnoringCaseWithAllFirst() {
		List<Category> categories = new ArrayList<Category>();
		for (String name : new String[] { "Revendeurs", "ateliers", "Tous", "Boutiques" }) {
			Category c = new Category();
			c.name = name;
			categories.add(c);
		}
		// Sorts in place, comparing the name fields of the categories.
		Collections.sort(categories, new ITKit.NameComparator("name", RuntimeEnvironment.getApplication()));
		List<String> sorted = new ArrayList<String>();
		for (Category c : categories) {
			sorted.add(c.name);
		}
		// "ateliers" before "Boutiques" shows that case is ignored. "Tous" comes first although T
		// follows B and R.
		assertEquals(Arrays.asList("Tous", "ateliers", "Boutiques", "Revendeurs"), sorted);
	}
}
