package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessage;

import java.util.List;

/**
 * Batch of recent lines for one room, with the room given by both id and name.
 */
public class ChatLinesIndication {

	/**
	 * May be null when the payload has no "LastLines" key.
	 */
	@c_2("LastLines")
	private List<ChatMessage> LastLines;
	@c_2("RoomId")
	private int RoomId;
	@c_2("RoomName")
	private String RoomName;
	@c_2("SignalId")
	private String SignalId;

	public List<ChatMessage> getLastLines() {
		return LastLines;
	}

	public int getRoomId() {
		return RoomId;
	}

	public String getRoomName() {
		return RoomName;
	}

	public String getSignalId() {
		return SignalId;
	}
}
