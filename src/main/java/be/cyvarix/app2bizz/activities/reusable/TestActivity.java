/*
 * Empty list screen: both setup hooks of the base list activity do nothing.
 */
package be.cyvarix.app2bizz.activities.reusable;

import be.cyvarix.app2bizz.activities.common.base.App2BizzSherlockListActivity;

public class TestActivity extends App2BizzSherlockListActivity {

	@Override
	protected void recupComponents() {
		
	}

	@Override
	protected void initializeComponents() {
		
	}

}
