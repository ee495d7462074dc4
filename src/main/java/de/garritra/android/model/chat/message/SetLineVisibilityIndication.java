package de.garritra.android.model.chat.message;

import L0.c_2;

/**
 * Notice that one line in a room was shown or hidden.
 */
public class SetLineVisibilityIndication {

	/**
	 * Wire key "InVisible": true means hidden.
	 */
	@c_2("InVisible")
	private boolean invisible;
	
	@c_2("Line")
	private int line;

	@c_2("Room")
	private int room;
	
	@c_2("SignalId")
	private String signalId;

	public int getLine() {
		return line;
	}

	public int getRoom() {
		return room;
	}

	public String getSignalId() {
		return signalId;
	}

	public boolean isInvisible() {
		return invisible;
	}

}
