package org.jalbetix.ext.factory;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.jalbetix.ext.util.Is;

/**
 * Typefaces loaded once from assets/fonts/&lt;key&gt;.ttf for the keys of the app.fonts setting, and
 * applied to text views by key.
 */
public class FontsFactory {
	private static final String TAG = "FONTS FACTORY";
	private static final Map<String, Typeface> fonts = new HashMap<String, Typeface>();

	public static void set(Context context, String[] keys) {
		// Keys are trimmed and blanks skipped. A missing asset is logged and skipped. A key loaded
		// again replaces the earlier typeface.
		for (String key : keys) {
			String name = key.trim();
			if (Is.empty(name))
				continue;
			try {
				fonts.put(name, Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf"));
			} catch (RuntimeException e) {
				Log.d(TAG, "no font " + name, e);
			}
		}
	}

	/**
	 * Sets the font of the key on each text view of root with one of the ids; an unknown key or
	 * id changes nothing.
	 */
	public static void setFont(String key, View root, int... ids) {
		Typeface font = fonts.get(key);
		if (font == null || root == null || Is.empty(ids))
			return;
		for (int id : ids) {
			View view = root.findViewById(id);
			// Buttons and other TextView subclasses take the font. Other views and missing ids are
			// skipped.
			if (view instanceof TextView)
				((TextView) view).setTypeface(font);
		}
	}

	/**
	 * Groups of a font key followed by the view ids it applies to: "hm", id1, id2, "hl", id3...
	 */
	public static void setFonts(View root, Object... keysAndIds) {
		// Ids before the first key have no font and change nothing. Objects other than strings and
		// integers are ignored.
		String key = null;
		for (Object o : keysAndIds) {
			if (o instanceof String)
				key = (String) o;
			else if (o instanceof Integer)
				setFont(key, root, (Integer) o);
		}
	}
}
