/*
 * Holds a list of player records and the signal id of an online-list indication; getPlayer returns
 * the parsed list itself, null without a Player key.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.List;

public class OnlineListIndication {

	@SerializedName("Player")
	private List<ChatPlayerInfo> Player;
	@SerializedName("SignalId")
	private String SignalId;

	public List<ChatPlayerInfo> getPlayer() {
		return Player;
	}

	public String getSignalId() {
		return SignalId;
	}
}
