/*
 * Callback that FormFieldV2 runs with the tapped action area view.
 */
package be.cyvarix.app2bizz.components.custom.forms;

import android.view.View;

public interface OnActionClickListener {
	public void onClick(View view);
}
