/*
 * Root of the game sync payload that Gson fills from JSON: counters and timestamps, a notification
 * block, planet and resource maps keyed by integer, the user summary and trade-center value lists.
 * Every getter returns the stored field directly, so maps, lists and arrays handed out are the
 * parsed objects themselves.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class SyncData {

	// Zeitstempel beim erstellen des Objektes,
	// Basis 0 = (Jan 1, 1970 UTC)
	@SerializedName("time")
	private long time = System.currentTimeMillis();

	@SerializedName("chatusers")
	private int chatusers;

	@SerializedName("creditsupdate")
	private long creditsupdate;

	@SerializedName("energyconsume")
	private double energyconsume;

	@SerializedName("notifications")
	private SyncDataNotification notifications;

	/**
	 * Gson parses the string keys of the JSON object into Integers, so key "12" becomes map key
	 * 12.
	 */
	@SerializedName("planet")
	private Map<Integer, SyncDataPlanet> planet;

	@SerializedName("planetcurrent")
	private int planetcurrent;

	@SerializedName("planetlist")
	private Integer[] planetlist;

	@SerializedName("resbunker")
	private List<Integer> resbunker;

	@SerializedName("sessiontimeout")
	private int sessiontimeout;

	@SerializedName("tradecenter")
	private Map<String, List<Double>> tradecenter;

	@SerializedName("user")
	private SyncDataUser user;

	@SerializedName("resdata")
	private Map<Integer, SyncDataResData> resdata;

	@SerializedName("resupdate")
	private long resupdate;

	@SerializedName("resvalue")
	private List<Double> resvalue;

	public int getChatusers() {
		return chatusers;
	}

	public long getCreditsupdate() {
		return creditsupdate;
	}

	public double getEnergyconsume() {
		return energyconsume;
	}

	public SyncDataNotification getNotifications() {
		return notifications;
	}

	public Map<Integer, SyncDataPlanet> getPlanetMap() {
		return this.planet;
	}

	public int getPlanetcurrent() {
		return planetcurrent;
	}

	public Integer[] getPlanetlist() {
		return planetlist;
	}

	public List<Integer> getResbunker() {
		return resbunker;
	}

	public Map<Integer, SyncDataResData> getResdata() {
		return resdata;
	}

	public long getResupdate() {
		return resupdate;
	}

	public List<Double> getResvalue() {
		return resvalue;
	}

	public int getSessiontimeout() {
		return sessiontimeout;
	}

	/**
	 * Returns the JSON time value when present; otherwise the creation time of this object,
	 * because Gson runs the no-argument constructor and its field initializers before copying
	 * keys.
	 */
	public long getTime() {
		return time;
	}

	public Map<String, List<Double>> getTradecenter() {
		return tradecenter;
	}

	public SyncDataUser getUser() {
		return user;
	}

	@Override
	public String toString() {
		// Shows only the resource values, so a null list prints as null and all other fields stay
		// out of the text.
		return "got some infodata: resvalues=" + resvalue;
	}
}
