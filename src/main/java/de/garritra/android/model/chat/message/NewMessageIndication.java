/*
 * Announces one chat line for a room, naming the room by number and by name; RoomId falls back to
 * 0 when missing, the line and name to null.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessage;

public class NewMessageIndication {

	@SerializedName("Line")
	private ChatMessage Line;

	@SerializedName("RoomId")
	private int RoomId;

	@SerializedName("RoomName")
	private String RoomName;
	@SerializedName("SignalId")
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
