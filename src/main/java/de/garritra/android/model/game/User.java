package de.garritra.android.model.game;

import L0.c_2;

import java.io.Serializable;

/**
 * Serializable, so it can be passed between components.
 */
public class User implements Serializable {

	/**
	 * All number fields are boxed and stay null when their key is missing, so unboxing them can
	 * throw.
	 */
	@c_2("avatar")
	private String avatar;

	@c_2("chatbann")
	private Integer chatbann;

	@c_2("chatclientid")
	private String chatclientid;

	@c_2("clantag")
	private String clantag;

	@c_2("faction")
	private Integer faction;

	@c_2("uid")
	private Integer uid;

	@c_2("username")
	private String username;

	@c_2("userrang")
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
