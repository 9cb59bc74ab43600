/*
 * Keeps one int bitmask per class in a shared singleton, each bit acting as a lock that can be
 * set, tested and cleared. Helper binds those calls to a single class, and Registers supplies
 * twelve single-bit masks for them.
 */
package org.jalbetix.ext.util;

import java.util.HashMap;
import java.util.Map;

public class Flags {
	
	public static class Helper
	{
		private Class<?> cls;
		public  Helper(Class<?> cls)
		{
			this.cls = cls;
			Flags.__().setup(cls);
		}
		
		public boolean islock(int f)
		{
			return Flags.__().islock(cls, f);
		}
		public void lock(int f)
		{
			Flags.__().lock(cls, f);
		}
		public void unlock(int f)
		{
			Flags.__().unlock(cls, f);
		}
		public void unlock(int... flags)
		{
			if(!Is.empty(flags))
			{
				for(int f : flags)
					unlock(f);
			}
			
		}
		
	}
	
	private Map<Class<?>, Integer> flags;

	public Flags() {
		flags = new HashMap<Class<?>, Integer>();
	}
	
	private static class Singleton {
		public static final Flags INSTANCE = new Flags();
	}
	
	public static Flags __()
	{
		return Singleton.INSTANCE;
	}
	
	public void setup(Class<?> cls)
	{
		if(!flags.containsKey(cls))
			flags.put(cls, 0);
		
	}
	
	public boolean islock(Class<?> cls, int flag)
	{
		this.setup(cls);
		// Any shared bit counts: with mask 0b0101, islock(0b0110) is true.
		return ((flags.get(cls) & flag) != 0);
	}
	
	public void lock(Class<?> cls, int flag)
	{
		setup(cls);
		flags.put(cls, flags.get(cls) | flag);
	}
	
	public void unlock(Class<?> cls, int flag)
	{
		setup(cls);
		// Clears only when every bit of flag is set: with mask 0b0011, unlock(0b0110) changes
		// nothing, while unlock(0b0010) XORs it to 0b0001.
		if((flags.get(cls) & flag) == flag)
			flags.put(cls, (flags.get(cls) ^ flag));
	}
	
	public void clear()
	{
		flags.clear();
	}
	
	/**
	 * Masks combine with | to lock or test several bits in one call.
	 */
	public static interface Registers
	{	
		public static final int R1 = (1 << 0);
	    public static final int R2 = (1 << 1);
	    public static final int R3 = (1 << 2);
	    public static final int R4 = (1 << 3);
	    public static final int R5 = (1 << 4);
	    public static final int R6 = (1 << 5);
	    public static final int R7 = (1 << 6);
	    public static final int R8 = (1 << 7);
	    public static final int R9 = (1 << 8);
	    public static final int R10 = (1 << 9);
	    public static final int R11 = (1 << 10);
	    public static final int R12 = (1 << 11);
	}

}
