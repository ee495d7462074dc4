package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatLastSeenInfo;

/**
 * Server notice of the last seen position for each entry in lastSeen.
 */
public class LastLinesSeenIndication {

	@c_2("LastSeen")
	private ChatLastSeenInfo[] lastSeen;

	/**
	 * Read from the payload but never returned by a getter.
	 */
	@c_2("SignalId")
	private String signalId;

	public ChatLastSeenInfo[] getLastSeen() {
		return lastSeen;
	}

}
