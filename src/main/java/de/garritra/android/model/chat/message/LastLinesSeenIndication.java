/*
 * Wraps the array of last-seen records from the LastSeen key; getLastSeen returns that array
 * itself, or null when the key is absent.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatLastSeenInfo;

public class LastLinesSeenIndication {

	@SerializedName("LastSeen")
	private ChatLastSeenInfo[] lastSeen;

	@SerializedName("SignalId")
	private String signalId;

	public ChatLastSeenInfo[] getLastSeen() {
		return lastSeen;
	}

}
