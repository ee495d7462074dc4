package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.List;

/**
 * Full list of online players, one entry per player.
 */
public class OnlineListIndication {

	/**
	 * Null when the key is absent, so callers check before iterating.
	 */
	@c_2("Player")
	private List<ChatPlayerInfo> Player;
	@c_2("SignalId")
	private String SignalId;

	public List<ChatPlayerInfo> getPlayer() {
		return Player;
	}

	public String getSignalId() {
		return SignalId;
	}
}
