/*
 * Outgoing message that asks to show or hide one line in a room; the constructor sets the message
 * id and three setters fill the fields.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessageOut;

public class SetLineVisibilityReq extends ChatMessageOut {

	@SerializedName("Line")
	private int lineId;

	/**
	 * Sent under the key "InVisible": true means hidden.
	 */
	@SerializedName("InVisible")
	private boolean invisible;

	@SerializedName("Room")
	private int roomId;

	public SetLineVisibilityReq() {
		setMsgId("SetLineVisibilityReq");
	}

	public void setLineId(int lineId) {
		this.lineId = lineId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * Inverts the flag for the wire format: setVisible(false) stores true, so Gson writes
	 * InVisible as true.
	 */
	public void setVisible(boolean visible) {
		this.invisible = !visible;
	}

}
