/*
 * Null-or-empty checks where every empty overload returns true for null, so callers need no
 * separate null test; even tests array length parity.
 */
package org.jalbetix.ext.util;

import android.widget.EditText;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public class Is {
	public static boolean empty(String str)
	{
		return ( str == null || str.isEmpty());
	}
	
	public static boolean empty(Object[] arr)
	{
		return (arr == null || arr.length <= 0);
	}
	public static boolean empty(byte[] arr)
	{
		return (arr == null || arr.length <= 0);
	}
	public static boolean empty(List<?> list)
	{
		return (list == null || list.isEmpty());
	}
	public static boolean empty(Collection<?> list)
	{
		return (list == null || list.isEmpty());
	}
	/**
	 * Zero and negative values count as empty too, so empty(0) and empty(-3) are true.
	 */
	public static boolean empty(Integer value)
	{
		return (value == null || value <= 0);
	}
	
	public static boolean empty(EditText edit)
	{
		return (edit == null || edit.getText() == null || edit.getText().toString() == null || edit.getText().toString().isEmpty());
	}
	
	public static boolean empty(Map<?,?> map)
	{
		return (map == null || map.isEmpty());
	}

	public static boolean empty(int[] arr) 
	{		
		return (arr == null || arr.length <= 0);
	}
	
	/**
	 * True only for a non-empty array of even length: length 4 gives true, while 3 and 0 give
	 * false.
	 */
	public static boolean even(Object[] objs)
	{
		return (objs != null && objs.length > 0 && (objs.length % 2) <= 0);		
	}

}
