package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMessageOut;

/**
 * Request to create a chat room. The message id is fixed in the constructor.
 */
public class AddNewRoomReq extends ChatMessageOut {

	@c_2("Name")
	private String Name;
	@c_2("Persistent")
	private boolean Persistent;
	@c_2("Private")
	private boolean Private;

	/**
	 * The id "AddNewRoomReq" tells the server how to read the Name, Persistent and Private fields.
	 */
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
