package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessage;

/**
 * Reply to sending a line. It echoes the stored line and its room.
 */
public class NewMessageReply {

	@c_2("Error")
	private int Error;
	@c_2("Line")
	private ChatMessage Line;
	@c_2("RoomId")
	private int RoomId;
	@c_2("RoomName")
	private String RoomName;
	@c_2("SignalId")
	private String SignalId;
	/**
	 * Flag from the server, read through isUpdatePlayerInfo().
	 */
	@c_2("UpdatePlayerInfo")
	private boolean UpdatePlayerInfo;

	public int getError() {
		return Error;
	}

	public ChatMessage getLine() {
		return Line;
	}

	public int getRoomId() {
		return RoomId;
	}

	public String getRoomName() {
		return RoomName;
	}

	public boolean isUpdatePlayerInfo() {
		return UpdatePlayerInfo;
	}
}
