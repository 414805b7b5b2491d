/*
 * Checks the event bus by registering objects whose @Subscribe methods append a tagged line to the
 * shared seen list, posting one event and comparing the list. A String event is expected to reach
 * both the String and the CharSequence method, one throwing subscriber must not stop delivery to
 * the rest, and an unregistered object must get nothing.
 */
package net.runelite.client.eventbus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EventBusTest
{
	private final EventBus bus = new EventBus();
	private final List<String> seen = new ArrayList<>();

	class Listener
	{
		@Subscribe
		void onString(String s)
		{
			seen.add("String " + s);
		}

		@Subscribe
		void onCharSequence(CharSequence s)
		{
			seen.add("CharSequence " + s);
		}

		@Subscribe
		void onInteger(Integer i)
		{
			seen.add("Integer " + i);
		}

		void notSubscribed(String s)
		{
			seen.add("unmarked " + s);
		}
	}

	class Failing
	{
		@Subscribe
		void onString(String s)
		{
			throw new IllegalStateException("boom");
		}
	}

	@Test
	void postReachesEveryMethodWhoseParameterAcceptsTheEvent()
	{
		bus.register(new Listener());
		bus.post("a");
		// Sorted first, since the tests fix which methods run but not the order they run in.
		seen.sort(null);
		assertEquals(List.of("CharSequence a", "String a"), seen);
	}

	@Test
	void throwingSubscriberDoesNotStopTheOthers()
	{
		bus.register(new Failing());
		bus.register(new Listener());
		bus.post("b");
		seen.sort(null);
		assertEquals(List.of("CharSequence b", "String b"), seen);
	}

	@Test
	void unregisteredObjectNoLongerReceives()
	{
		Listener listener = new Listener();
		bus.register(listener);
		bus.unregister(listener);
		bus.post("a");
		assertEquals(List.of(), seen);
	}
}
