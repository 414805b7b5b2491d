package net.runelite.client.callback;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.inject.Singleton;

/**
 * Queue of tasks that run on whichever thread calls {@link #invoke()} (the engine, via Hooks).
 */
@Singleton
public class ClientThread
{
	private final Queue<Runnable> queue = new ConcurrentLinkedQueue<>();

	public void invokeLater(Runnable runnable)
	{
		queue.add(runnable);
	}

	public void invoke()
	{
		Runnable runnable;
		// Tasks queued while draining also run in this same call, since polling continues until
		// the queue is empty.
		while ((runnable = queue.poll()) != null)
		{
			runnable.run();
		}
	}
}
