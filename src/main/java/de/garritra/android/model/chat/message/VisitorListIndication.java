package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatPlayerInfo;

import java.util.List;

/**
 * Players currently in the room given by RoomId.
 */
public class VisitorListIndication {

	@c_2("Player")
	private List<ChatPlayerInfo> Player;
	@c_2("RoomId")
	private int RoomId;
	@c_2("SignalId")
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
