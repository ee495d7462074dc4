package de.garritra.android.model.chat.message;

import L0.c_2;

import de.garritra.android.model.chat.ChatPlayerInfo;
import de.garritra.android.model.chat.ChatRoomInfo;

/**
 * Reply to moving into another room. It holds that room's players and the updated room list.
 */
public class TransitToRoomReply {

	/**
	 * Error code from the server. Player and RoomList may be null.
	 */
	@c_2("Error")
	private int Error;
	@c_2("MsgId")
	private String MsgId;
	@c_2("Player")
	private ChatPlayerInfo[] Player;
	@c_2("RoomList")
	private ChatRoomInfo[] RoomList;

	public int getError() {
		return Error;
	}

	public String getMsgId() {
		return MsgId;
	}

	public ChatPlayerInfo[] getPlayer() {
		return Player;
	}

	public ChatRoomInfo[] getRoomList() {
		return RoomList;
	}

}
