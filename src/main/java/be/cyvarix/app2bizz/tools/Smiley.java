/*
 * Turns a plain message into styled text where each emoticon sequence is drawn as an image loaded
 * from the app's assets. A static table maps emoticon text to an image base name. getSmiledText
 * walks the text one position at a time and tries every table key there. getEmoticon loads the
 * matching PNG for a hit. Matching is exact and case-sensitive.
 */
package be.cyvarix.app2bizz.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Smiley {

	/**
	 * Several keys share one image name. No key is a prefix of another, so at most one key can
	 * match at any position and the HashMap iteration order does not affect the result.
	 */
	private static final HashMap<String, String> emoticons = new HashMap<>();
			static {			    
				emoticons.put(":)", "smiley_happy");
				emoticons.put(":-)", "smiley_happy");
				emoticons.put(":-D", "smiley_very_happy");
				emoticons.put(":D", "smiley_very_happy");
				emoticons.put(":-d", "smiley_very_happy");
				emoticons.put(":-P", "smiley_langue");
				emoticons.put(":-p", "smiley_langue");
				emoticons.put(":P", "smiley_langue");
				emoticons.put("><(", "smiley_angry");
				emoticons.put("LoL", "smiley_lol");
				emoticons.put("LOL", "smiley_lol");
				emoticons.put("Lol", "smiley_lol");
				emoticons.put(";)", "smiley_nice");
				emoticons.put(";-)", "smiley_nice");
				emoticons.put(":-(", "smiley_sad");
				emoticons.put(":(", "smiley_sad");
				emoticons.put(":-O", "smiley_stunned");
				emoticons.put(":O", "smiley_stunned");
				emoticons.put(":-S", "smiley_worry");
				emoticons.put(":S", "smiley_worry");
				emoticons.put(":-s", "smiley_worry");
			}
	
	/**
	 * Returns the same characters as the message, with ImageSpans added over the matched ranges;
	 * unmatched text is left unstyled.
	 */
	public static Spannable getSmiledText(Context context, String message) {
	    final SpannableStringBuilder builder = new SpannableStringBuilder(message);
	    for (int i = 0; i < builder.length(); i++) {

	        for (Map.Entry<String, String> entry : emoticons.entrySet()) {
	            final int length = entry.getKey().length();
	            // Keeps subSequence in range: with a 5-character text, i=4 and a 2-character key
	            // gives 6 > 5, so that key is skipped.
	            if ((i + length) <= builder.length()) {
	                final CharSequence sequence = builder.subSequence(i, i+length);
	                if (sequence.toString().equals(entry.getKey())) {

	                	// If the asset cannot be loaded, no span is set, but the match still
	                	// advances the scan below.
	                	if(getEmoticon(context, entry.getValue()) != null)
	                    builder.setSpan(new ImageSpan(context, getEmoticon(context, entry.getValue())), i, i+length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

	                    // Together with the loop's i++, the next scan starts just past the match:
	                    // ":-)" at 0 sets i to 2, then 3. The break stops other keys from being
	                    // tried at the same position.
	                    i += length-1;
	                    break;
	                }
	            }
	        }
	    }
	    return builder;
	}
	
	/**
	 * Opens "Smiley/<name>.png" from the assets and returns null when opening throws an
	 * IOException.
	 */
	private static Bitmap getEmoticon(Context context, String emoticonName) {
		Bitmap bm = null;
		
		try {
			InputStream ims = context.getAssets().open("Smiley/" + emoticonName + ".png");
			bm = (new BitmapDrawable(null, ims)).getBitmap();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bm;
	}
}
