/*
 * Reply to posting a chat line, carrying an error code, a chat line with its room id and name, and
 * a flag read through isUpdatePlayerInfo.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessage;

public class NewMessageReply {

	/**
	 * Stays 0 when the key is absent, so a missing code and a code of 0 read the same.
	 */
	@SerializedName("Error")
	private int Error;
	@SerializedName("Line")
	private ChatMessage Line;
	@SerializedName("RoomId")
	private int RoomId;
	@SerializedName("RoomName")
	private String RoomName;
	@SerializedName("SignalId")
	private String SignalId;
	/**
	 * Defaults to false when the key is absent.
	 */
	@SerializedName("UpdatePlayerInfo")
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
