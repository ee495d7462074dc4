package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatRoomInfo;

/**
 * Pushed room list. SignalId is kept but has no getter.
 */
public class RoomListIndication {

	@c_2("Rooms")
	private ChatRoomInfo[] Rooms;
	@c_2("SignalId")
	private String SignalId;

	public ChatRoomInfo[] getRooms() {
		return Rooms;
	}
}
