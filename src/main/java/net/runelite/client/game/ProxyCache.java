package net.runelite.client.game;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Function;

/**
 * One proxy per engine object, keyed weakly. A proxy reaches its key through its bridge, so it is
 * held through a reference as well: held strongly, it would keep its key and its entry for good.
 * Weak values last while a caller holds the proxy; soft values, for bridges that keep state for
 * the draw callbacks, last until memory runs short.
 */
final class ProxyCache<T>
{
	private final Map<Object, Reference<T>> proxies = new WeakHashMap<>();
	private final boolean soft;

	ProxyCache(boolean soft)
	{
		this.soft = soft;
	}

	/**
	 * Synchronized so the lookup and the put happen as one step and two threads never build two
	 * proxies for one key.
	 */
	synchronized T computeIfAbsent(Object key, Function<Object, T> create)
	{
		// A reference the collector has cleared reads as absent, so a fresh proxy is built and
		// overwrites the stale entry.
		T proxy = get(key);
		if (proxy == null)
		{
			proxy = create.apply(key);
			proxies.put(key, soft ? new SoftReference<>(proxy) : new WeakReference<>(proxy));
		}
		return proxy;
	}

	synchronized T get(Object key)
	{
		Reference<T> ref = proxies.get(key);
		return ref != null ? ref.get() : null;
	}

	synchronized void clear()
	{
		proxies.clear();
	}
}
