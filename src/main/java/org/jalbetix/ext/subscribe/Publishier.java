/*
 * Keeps one process-wide registry of subscribers and calls them by interface. Each subscriber is
 * filed under every interface extending ISubscriber that its class declares, and inside that under
 * its concrete class, so each interface holds at most one instance per concrete class. The doit
 * methods take a copy of an interface's subscribers and either reflectively invoke a named
 * no-argument method or pass each one to a Helper. Registry methods synchronize on the singleton,
 * while the doit loops run outside that lock on the copy.
 */
package org.jalbetix.ext.subscribe;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class Publishier {
	private final String TAG = "PUBLISHIER";
	// Interface to (concrete class to subscriber); an inner map is dropped once it empties.
	private Map<Class<? extends ISubscriber>, Map<Class<? extends ISubscriber>, ISubscriber>> map = new HashMap<Class<? extends ISubscriber>, Map<Class<? extends ISubscriber>, ISubscriber>>();

	private static class Singleton {
		public static final Publishier INSTANCE = new Publishier();
	};
	
	public static Publishier __()
	{
		return Singleton.INSTANCE;
	}
	
	public interface Helper<T extends ISubscriber>
	{
		void doit(T temp);		
	}
	
	public synchronized void subscribe(ISubscriber subscriber)
	{
		if(subscriber != null)
		{
			// getInterfaces lists only interfaces named directly by the subscriber's own class,
			// not those of its superclasses.
			for (Class cls : subscriber.getClass().getInterfaces()) {
				if (ISubscriber.class.isAssignableFrom(cls)) {
					subscribe(cls, subscriber);
				}
			}
		}
	}
	
	public synchronized void unsubscribe(ISubscriber subscriber)
	{
		if(subscriber != null)
		{
			for (Class cls : subscriber.getClass().getInterfaces()) {
				if (ISubscriber.class.isAssignableFrom(cls)) {
					unsubscribe(cls, subscriber);
				}
			}
		}
	}
	
	public synchronized void subscribe(Class<? extends ISubscriber> cls, ISubscriber subscriber)
	{
		Map<Class<? extends ISubscriber>, ISubscriber> subscribers;
		if (!map.containsKey(cls)) {
			subscribers = new HashMap<Class<? extends ISubscriber>, ISubscriber>();
			map.put(cls, subscribers);
		}else
			subscribers = map.get(cls);
		
		// A second instance of the same concrete class is ignored and the first stays. The
		// subscriber must not be null here.
		if(!subscribers.containsKey(subscriber.getClass()))
			subscribers.put(subscriber.getClass(), subscriber);
	}

	public synchronized void unsubscribe(Class<? extends ISubscriber> cls, ISubscriber subscriber)
	{
		// Matching is by concrete class, so any instance of that class removes the registered one.
		if(map.containsKey(cls) && map.get(cls).containsKey(subscriber.getClass())) {
			map.get(cls).remove(subscriber.getClass());
			if(  map.get(cls).isEmpty())
				map.remove(cls);
		}
	}
	
	// A copy, so subscribing or unsubscribing while the subscribers are called is safe.
	public synchronized <T extends ISubscriber> Collection<T> getSubscribers(Class<T> cls) {
		Collection<T> result;
		if (map.containsKey(cls)) 
		{
			Log.d(TAG, ""+ map.get(cls).values().size());
			result = new ArrayList<T>((Collection<T>) map.get(cls).values());
		}
		else
			result = new ArrayList<T>();
		
		return result;
	}
	
	public synchronized void clear()
	{
		map.clear();
	}

	public <T extends ISubscriber> void doit(Class<T> cls, String method) {
		if(cls != null)
		{
			try { 
				// Looks up a no-argument method declared on the interface itself; the try wraps
				// the whole loop, so the first failing call ends delivery to the remaining
				// subscribers.
				Method exec = cls.getDeclaredMethod(method);		
				for (T subscriber : getSubscribers(cls)) {
					exec.invoke(subscriber);
				} 		
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}		
		}
	}
	
	public <T extends ISubscriber> void doit(Class<T> cls, Helper<T> helper) { 		
		for(T temp  :  getSubscribers(cls)){
			helper.doit(temp);
		} 		
	}
}
