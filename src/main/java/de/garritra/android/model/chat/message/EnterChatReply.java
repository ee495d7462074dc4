/*
 * Reply data for entering the chat: a connected-client count, a ChatMe record, the message id and
 * an array of room records, each exposed through a getter.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatMe;
import de.garritra.android.model.chat.ChatRoomInfo;

public class EnterChatReply {

	@SerializedName("ClientsConnected")
	private int ClientsConnected;
	@SerializedName("Me")
	private ChatMe Me;
	@SerializedName("MsgId")
	private String MsgId;
	/**
	 * Null rather than an empty array when the key is absent.
	 */
	@SerializedName("Rooms")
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
