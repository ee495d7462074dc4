package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatMe;
import de.garritra.android.model.chat.ChatRoomInfo;

/**
 * Reply to entering the chat. It carries the own profile, the room list and the connected client
 * count.
 */
public class EnterChatReply {

	@c_2("ClientsConnected")
	private int ClientsConnected;
	@c_2("Me")
	private ChatMe Me;
	@c_2("MsgId")
	private String MsgId;
	/**
	 * Null when the payload leaves out "Rooms". An empty array comes only from an empty list.
	 */
	@c_2("Rooms")
	private ChatRoomInfo[] Rooms;

	public int getClientsConnected() {
		return ClientsConnected;
	}

	public ChatMe getMe() {
		return Me;
	}

	public String getMsgId() {
		return MsgId;
	}

	public ChatRoomInfo[] getRooms() {
		return Rooms;
	}
}
