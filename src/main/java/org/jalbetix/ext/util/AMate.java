/*
 * Finds a child view by id cast to the wanted View type, returning null for a null parent or an id
 * of zero or below; the overload taking a class also returns null for a view of another type.
 */
package org.jalbetix.ext.util;

import android.view.View;

public abstract class AMate {
		
	@SuppressWarnings("unchecked")
	public static <T extends View> T $(View parent, int id) {
		if ((parent == null) || (id <= 0))
			return null;

		return (T) (parent.findViewById(id));
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T $(View parent, int id,	Class<T> cls) {
		
		if ((parent == null) || (id <= 0))
			return null;

		Object obj = parent.findViewById(id);
		if (obj == null)
			return null;

		if (cls.isAssignableFrom(obj.getClass()))
			return (T) obj;
		else
			return null;
	}

}
