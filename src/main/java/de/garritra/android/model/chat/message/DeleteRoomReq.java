/*
 * Outgoing room-deletion message whose constructor sets its message id; the room id stays 0 until
 * setRoomId is called.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessageOut;

public class DeleteRoomReq extends ChatMessageOut {

	@SerializedName("RoomId")
	private int RoomId;

	public DeleteRoomReq() {
		setMsgId("DeleteRoomReq");
	}

	public void setRoomId(int roomId) {
		this.RoomId = roomId;
	}
}
