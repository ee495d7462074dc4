/*
 * Outgoing room-change message; the constructor sets the message id, and callers set a Destination
 * string and a ToRoomId number, which default to null and 0.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessageOut;

public class TransitToRoomReq extends ChatMessageOut {

	@SerializedName("Destination")
	private String Destination;
	@SerializedName("ToRoomId")
	private int ToRoomId;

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
