/*
 * View helpers that enable or disable child views listed by id, skipping id 0 and ids not found.
 * They also fetch app string resources and fill a TextView from a format string resource.
 */
package org.jalbetix.ext.util;

import android.view.View;
import android.widget.TextView;

import org.jalbetix.ext.App;

public class Help {
	public static void setAllDisabled(View rootView, int...ids) {
		 if(!Is.empty(ids))
			for(int id: ids)
			{
				if(id==0)continue;
				 View temp = rootView.findViewById(id);
				 if(temp != null)
					 temp.setEnabled(false);
			}
	 	
	}
	
	public static void setAllEnabled(View rootView,  int...ids) {
		setAllEnabled(rootView, true,  ids);
	}
	
	public static void setAllEnabled(View rootView, boolean val, int...ids) {
		 if(!Is.empty(ids))
			for(int id: ids)
			{
				if(id == 0)continue;
				 View temp = rootView.findViewById(id);
				 if(temp != null)
					 temp.setEnabled(val);
			}
	 	
	}
	
	public static String getString(int strId)
	{
		return App.getAppContext().getString(strId);
	}
	
	/**
	 * Formats the string resource with vals through String.format, so "%1$d items" with 3 gives "3
	 * items"; the view found must be a TextView.
	 */
	public static void setFormattedText(View parent, int textView, int strId, Object... vals) {
		if(parent == null)return;
		if(parent.findViewById(textView) != null)
		 ((TextView)parent.findViewById(textView)).setText(String.format(Help.getString(strId), vals));
	}

}
