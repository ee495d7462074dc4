/*
 * Reply to a room change: an error code, the message id, player records and a room list, each
 * array being null when its key is absent.
 */
package de.garritra.android.model.chat.message;

import com.google.gson.annotations.SerializedName;

import de.garritra.android.model.chat.ChatPlayerInfo;
import de.garritra.android.model.chat.ChatRoomInfo;

public class TransitToRoomReply {

	@SerializedName("Error")
	private int Error;
	@SerializedName("MsgId")
	private String MsgId;
	@SerializedName("Player")
	private ChatPlayerInfo[] Player;
	@SerializedName("RoomList")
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
