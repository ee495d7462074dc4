package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessage;

/**
 * Push notice of one new line in a room.
 */
public class NewMessageIndication {

	@c_2("Line")
	private ChatMessage Line;

	@c_2("RoomId")
	private int RoomId;

	@c_2("RoomName")
	private String RoomName;
	/**
	 * Filled from the payload but never exposed.
	 */
	@c_2("SignalId")
	private String SignalId;

	public ChatMessage getLine() {
		return Line;
	}

	public int getRoomId() {
		return RoomId;
	}

	public String getRoomName() {
		return RoomName;
	}
}
