/*
 * Looks up item compositions through the client adapter and offers an asynchronous variant that
 * runs the lookup on the client thread. Prices come from the composition, and 0 is used when there
 * is none.
 */
package net.runelite.client.game;

import java.util.concurrent.CompletableFuture;

import javax.inject.Inject;
import javax.inject.Singleton;

import net.runelite.api.ItemComposition;
import net.runelite.client.callback.ClientThread;

@Singleton
public class ItemManager
{
	private final ClientAdapter clientAdapter;
	private final ClientThread clientThread;

	@Inject
	private ItemManager(ClientAdapter clientAdapter, ClientThread clientThread)
	{
		this.clientAdapter = clientAdapter;
		this.clientThread = clientThread;
	}

	public ItemComposition getItemComposition(int itemId)
	{
		return clientAdapter.getItemDefinition(itemId);
	}

	public ItemComposition getItemComposition(int itemId, boolean noted)
	{
		return getItemComposition(itemId);
	}

	public CompletableFuture<ItemComposition> getItemCompositionAsync(int itemId)
	{
		CompletableFuture<ItemComposition> future = new CompletableFuture<>();
		// The future completes only once the client thread runs the queued task, so joining it on
		// that same thread would block forever.
		clientThread.invokeLater(() -> future.complete(getItemComposition(itemId)));
		return future;
	}

	public int getItemPrice(int itemId)
	{
		ItemComposition def = getItemComposition(itemId);
		return def != null ? def.getPrice() : 0;
	}

	public int canonicalize(int itemID)
	{
		return itemID;
	}
}
