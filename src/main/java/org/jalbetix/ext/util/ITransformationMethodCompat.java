/*
 * Declares the two TransformationMethod callback signatures plus a switch for allowing length
 * changes.
 */
package org.jalbetix.ext.util;

import android.graphics.Rect;
import android.view.View;

public interface ITransformationMethodCompat {

	void onFocusChanged(View view, CharSequence sourceText,
			boolean b, int keyCode, Rect previouslyFocusedRect);

	CharSequence getTransformation(CharSequence sourceText,
			View view);

	void setLengthChangesAllowed(boolean b);

}
