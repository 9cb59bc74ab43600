package org.jalbetix.ext.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Base of the app's list adapters; the framework's ArrayAdapter does the work.
 */
public class ArrayAdapterOld<T> extends ArrayAdapter<T> {

	/**
	 * ArrayAdapter works on the given list itself, not on a copy.
	 */
	public ArrayAdapterOld(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}
}
