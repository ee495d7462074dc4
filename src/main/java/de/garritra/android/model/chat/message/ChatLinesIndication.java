/*
 * Carries a batch of chat lines for one room, given by both id and name, plus the signal id of the
 * indication.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessage;

import java.util.List;

public class ChatLinesIndication {

	/**
	 * Null, not an empty list, when the JSON lacks the key, since no default list is created.
	 */
	@SerializedName("LastLines")
	private List<ChatMessage> LastLines;
	@SerializedName("RoomId")
	private int RoomId;
	@SerializedName("RoomName")
	private String RoomName;
	@SerializedName("SignalId")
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
