package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessageOut;

/**
 * Request to remove the room with the given id.
 */
public class DeleteRoomReq extends ChatMessageOut {

	@c_2("RoomId")
	private int RoomId;

	/**
	 * The fixed message id marks this as a delete request.
	 */
	public DeleteRoomReq() {
		setMsgId("DeleteRoomReq");
	}

	public void setRoomId(int roomId) {
		this.RoomId = roomId;
	}
}
