/*
 * Lists player records for the room given by RoomId, with the signal id of the indication; a
 * missing Player key gives null, a missing RoomId gives 0.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.List;

public class VisitorListIndication {

	@SerializedName("Player")
	private List<ChatPlayerInfo> Player;
	@SerializedName("RoomId")
	private int RoomId;
	@SerializedName("SignalId")
	private String SignalId;

	public List<ChatPlayerInfo> getPlayer() {
		return Player;
	}

	public int getRoomId() {
		return RoomId;
	}

	public String getSignalId() {
		return SignalId;
	}
}
