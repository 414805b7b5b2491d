/*
 * Delivers events by reflection. Register scans an object and its superclasses for one-parameter
 * @Subscribe methods. Post invokes each method whose parameter type accepts the event, and
 * unregister drops every method of an object. The copy-on-write list lets posting iterate while
 * other calls register or unregister.
 */
package net.runelite.client.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class EventBus
{
	private static final Logger log = LoggerFactory.getLogger(EventBus.class);

	private static final class Subscriber
	{
		private final Object target;
		private final Method method;

		private Subscriber(Object target, Method method)
		{
			this.target = target;
			this.method = method;
		}
	}

	private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();

	public void register(Object object)
	{
		// Walks superclasses too, so inherited subscriber methods are found.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass())
		{
			for (Method method : c.getDeclaredMethods())
			{
				if (method.isAnnotationPresent(Subscribe.class) && method.getParameterCount() == 1)
				{
					method.setAccessible(true);
					// Registering the same object twice adds its methods twice, so each event
					// reaches them twice.
					subscribers.add(new Subscriber(object, method));
				}
			}
		}
	}

	public void unregister(Object object)
	{
		// Matches subscribers by identity, not by equals.
		subscribers.removeIf(s -> s.target == object);
	}

	public void post(Object event)
	{
		for (Subscriber s : subscribers)
		{
			// Because isInstance is used, a handler declared for a supertype, including Object,
			// also receives subclass events.
			if (!s.method.getParameterTypes()[0].isInstance(event))
			{
				continue;
			}
			try
			{
				s.method.invoke(s.target, event);
			}
			catch (InvocationTargetException | IllegalAccessException e)
			{
				// A failing subscriber is logged; the rest still receive the event.
				log.warn("Error in subscriber {}", s.method, e instanceof InvocationTargetException ? e.getCause() : e);
			}
		}
	}
}
