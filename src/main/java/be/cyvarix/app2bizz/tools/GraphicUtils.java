/*
 * Converts dp to whole pixels using the display's density, and the int cast drops any fraction.
 */
package be.cyvarix.app2bizz.tools;

import android.content.res.Resources;
import android.util.TypedValue;

public class GraphicUtils
{
	public static int dpToPx(Resources res, int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}


}
