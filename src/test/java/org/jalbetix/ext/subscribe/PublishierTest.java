/*
 * Tests the shared Publishier instance, which keeps subscribers under the ISubscriber interfaces
 * they implement. It calls them either by method name or through a Helper callback. Because the
 * instance is shared, each test clears it first. The expectations are that one object can be
 * reached through several interfaces, and that a second subscriber of an already registered class
 * is never called. They also expect that a subscriber can unsubscribe itself during a call without
 * upsetting the rest of that pass.
 */
package org.jalbetix.ext.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishierTest {

	interface IFoo extends ISubscriber {
		void foo();
	}

	interface IBar extends ISubscriber {
		void bar();
	}

	static class Both implements IFoo, IBar {
		int foo, bar;

		public void foo() {
			foo++;
		}

		public void bar() {
			bar++;
		}
	}

	static class OnlyFoo implements IFoo {
		int foo;

		public void foo() {
			foo++;
		}
	}

	@Test
	public void routesCallsToSubscribersByTheirInterfaces() {
		Publishier p = Publishier.__();
		p.clear();
		Both both = new Both();
		OnlyFoo only = new OnlyFoo(), sameClass = new OnlyFoo();
		p.subscribe(both);
		p.subscribe(only);
		// sameClass has the same class as only, and the assertions below expect it never to be
		// called.
		p.subscribe(sameClass);

		// By name: foo is invoked on the subscribers registered under IFoo, which reaches both and
		// only.
		p.doit(IFoo.class, "foo");
		p.doit(IBar.class, new Publishier.Helper<IBar>() {
			public void doit(IBar s) {
				s.bar();
			}
		});
		assertEquals(1, both.foo);
		assertEquals(1, both.bar);
		assertEquals(1, only.foo);
		assertEquals(0, sameClass.foo);

		// Unsubscribing without naming an interface is expected to remove both from every
		// interface, which is why IBar ends up with no subscribers.
		p.unsubscribe(both);
		p.doit(IFoo.class, "foo");
		assertEquals(1, both.foo);
		assertEquals(2, only.foo);
		assertTrue(p.getSubscribers(IBar.class).isEmpty());
	}

	@Test
	public void aSubscriberMayUnsubscribeWhileItIsCalled() {
		final Publishier p = Publishier.__();
		p.clear();
		Both both = new Both();
		OnlyFoo only = new OnlyFoo();
		p.subscribe(both);
		p.subscribe(only);
		p.doit(IFoo.class, new Publishier.Helper<IFoo>() {
			public void doit(IFoo s) {
				s.foo();
				// Removing the current subscriber while the list is being walked must not skip the
				// next one: both and only are each called once, and IFoo ends empty.
				p.unsubscribe(IFoo.class, s);
			}
		});
		assertEquals(1, both.foo);
		assertEquals(1, only.foo);
		assertTrue(p.getSubscribers(IFoo.class).isEmpty());
	}
}
