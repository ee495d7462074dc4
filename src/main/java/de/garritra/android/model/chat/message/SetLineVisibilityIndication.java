/*
 * Reports a visibility change of one line in one room: getLine and getRoom return the Line and
 * Room numbers, isInvisible the InVisible flag.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

public class SetLineVisibilityIndication {

	/**
	 * Stays false when the key is absent, which reads as visible.
	 */
	@SerializedName("InVisible")
	private boolean invisible;
	
	@SerializedName("Line")
	private int line;

	@SerializedName("Room")
	private int room;
	
	@SerializedName("SignalId")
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
