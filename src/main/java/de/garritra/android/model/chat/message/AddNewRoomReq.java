/*
 * Outgoing room-creation message: the constructor stamps its message id through the inherited
 * setter, and callers fill the name and the Persistent and Private flags, which stay false unless
 * set.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMessageOut;

public class AddNewRoomReq extends ChatMessageOut {

	@SerializedName("Name")
	private String Name;
	@SerializedName("Persistent")
	private boolean Persistent;
	@SerializedName("Private")
	private boolean Private;

	public AddNewRoomReq() {
		setMsgId("AddNewRoomReq");
	}

	public void setName(String name) {
		this.Name = name;
	}

	public void setPersistent(boolean persistent) {
		this.Persistent = persistent;
	}

	public void setPrivate(boolean _private) {
		this.Private = _private;
	}
}
