/*
 * Holds the reply to a room-creation request, read from the JSON keys Error and MsgId through two
 * plain getters.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

public class AddNewRoomReply {

	@SerializedName("Error")
	private int Error;
	@SerializedName("MsgId")
	private String MsgId;

	public int getError() {
		return Error;
	}

	public String getMsgId() {
		return MsgId;
	}
}
