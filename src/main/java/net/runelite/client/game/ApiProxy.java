package net.runelite.client.game;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Answers an API interface with a bridge object: each call goes to the bridge's public method of
 * the same name and parameter types.
 */
public final class ApiProxy
{
	// Per bridge class, the bridge method answering each interface method; empty when it has none.
	private static final ClassValue<Map<Method, Optional<Method>>> TARGETS = new ClassValue<Map<Method, Optional<Method>>>()
	{
		@Override
		protected Map<Method, Optional<Method>> computeValue(Class<?> type)
		{
			return new ConcurrentHashMap<>();
		}
	};

	private ApiProxy()
	{
	}

	/**
	 * A method the target lacks answers its return type's zero value; equals, hashCode and
	 * toString act on the proxy itself.
	 */
	public static <T> T create(Class<T> type, Object target)
	{
		// The proxy is defined in the interface's own class loader, and the handler keeps the
		// target for the proxy's whole lifetime.
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) ->
		{
			if (method.getDeclaringClass() == Object.class)
			{
				switch (method.getName())
				{
					case "equals":
						// Equality is proxy identity, so two proxies over the same target are
						// never equal.
						return proxy == args[0];
					case "hashCode":
						return System.identityHashCode(proxy);
					default:
						return type.getName() + "@" + Integer.toHexString(System.identityHashCode(proxy));
				}
			}
			// Lookups are cached per concrete target class and interface method, misses included,
			// so a missing method is searched for only once.
			Optional<Method> answer = TARGETS.get(target.getClass()).computeIfAbsent(method, m -> find(target.getClass(), m));
			if (!answer.isPresent())
			{
				Class<?> r = method.getReturnType();
				// A one-slot array of a primitive type holds that type's zero.
				return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
			}
			try
			{
				return answer.get().invoke(target, args);
			}
			catch (InvocationTargetException e)
			{
				// Unwrapping rethrows what the bridge method itself threw rather than the
				// reflective wrapper.
				throw e.getCause();
			}
		}));
	}

	private static Optional<Method> find(Class<?> type, Method method)
	{
		try
		{
			// Only public methods with exactly these parameter types match; inherited public
			// methods count too.
			Method m = type.getMethod(method.getName(), method.getParameterTypes());
			// The bridges are private classes.
			m.setAccessible(true);
			return Optional.of(m);
		}
		catch (NoSuchMethodException e)
		{
			return Optional.empty();
		}
	}
}
