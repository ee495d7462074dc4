package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessageOut;

/**
 * Request to switch rooms, given by id or by Destination.
 */
public class TransitToRoomReq extends ChatMessageOut {

	@c_2("Destination")
	private String Destination;
	@c_2("ToRoomId")
	private int ToRoomId;

	/**
	 * The fixed message id tells the server how to read Destination and ToRoomId.
	 */
	public TransitToRoomReq() {
		setMsgId("TransitToRoomReq");
	}

	public void setDestination(String destination) {
		this.Destination = destination;
	}

	public void setToRoomId(int toRoomId) {
		this.ToRoomId = toRoomId;
	}
}
