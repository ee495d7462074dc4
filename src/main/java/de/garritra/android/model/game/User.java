/*
 * User profile read from JSON: avatar, chat ban value, chat client id, clan tag, faction, uid,
 * username and rank. Every field is a String or Integer, so Java serialization can write an
 * instance.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	@SerializedName("avatar")
	private String avatar;

	/**
	 * Numeric fields are boxed Integers, so a missing key yields null instead of 0 and callers
	 * must check before unboxing.
	 */
	@SerializedName("chatbann")
	private Integer chatbann;

	@SerializedName("chatclientid")
	private String chatclientid;

	@SerializedName("clantag")
	private String clantag;

	@SerializedName("faction")
	private Integer faction;

	@SerializedName("uid")
	private Integer uid;

	@SerializedName("username")
	private String username;

	@SerializedName("userrang")
	private Integer userrang;

	public String getAvatar() {
		return avatar;
	}

	public Integer getChatbann() {
		return chatbann;
	}

	public String getChatclientid() {
		return chatclientid;
	}

	public String getClantag() {
		return clantag;
	}

	public Integer getFaction() {
		return faction;
	}

	public Integer getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public Integer getUserrang() {
		return userrang;
	}
}
