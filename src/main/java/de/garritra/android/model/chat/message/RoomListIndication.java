/*
 * Holds the array of room records from the Rooms key; getRooms hands out that array directly, null
 * when the key is missing.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatRoomInfo;

public class RoomListIndication {

	@SerializedName("Rooms")
	private ChatRoomInfo[] Rooms;
	@SerializedName("SignalId")
	private String SignalId;

	public ChatRoomInfo[] getRooms() {
		return Rooms;
	}
}
