/*
 * Maps the client's numeric chat type ids onto named kinds of chat line.
 */
package net.runelite.api;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * Chat line kinds by the client's message type id.
 */
@Getter
@RequiredArgsConstructor
public enum ChatMessageType
{
	GAMEMESSAGE(0),
	MODCHAT(1),
	PUBLICCHAT(2),
	PRIVATECHAT(3),
	TRADEREQ(4),
	LOGINLOGOUTNOTIFICATION(5),
	PRIVATECHATOUT(6),
	MODPRIVATECHAT(7),
	CHALLENGEREQ_TRADE(8),
	UNKNOWN(-1);

	private final int type;

	/**
	 * Scans the values linearly. An id that matches no constant, such as 9, returns UNKNOWN rather
	 * than null, and -1 also returns UNKNOWN.
	 */
	public static ChatMessageType of(int type)
	{
		for (ChatMessageType t : values())
		{
			if (t.type == type)
			{
				return t;
			}
		}
		return UNKNOWN;
	}
}
