package de.garritra.android.model.chat.message;

import L0.c_2;

/**
 * Reply to AddNewRoomReq. The server sends Error and MsgId, and these are only read here.
 */
public class AddNewRoomReply {

	@c_2("Error")
	private int Error;
	/**
	 * Holds the request type this reply answers.
	 */
	@c_2("MsgId")
	private String MsgId;

	public int getError() {
		return Error;
	}

	public String getMsgId() {
		return MsgId;
	}
}
