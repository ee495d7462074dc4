package de.garritra.android.model.game;

import L0.c_2;

import java.util.List;
import java.util.Map;

/**
 * Snapshot of the game state from one sync payload. Every field keeps the key named in its
 * annotation.
 */
public class SyncData {

	// Zeitstempel beim erstellen des Objektes,
	// Basis 0 = (Jan 1, 1970 UTC)
	@c_2("time")
	private long time = System.currentTimeMillis();

	@c_2("chatusers")
	private int chatusers;

	@c_2("creditsupdate")
	private long creditsupdate;

	@c_2("energyconsume")
	private double energyconsume;

	@c_2("notifications")
	private SyncDataNotification notifications;

	/**
	 * Planet data keyed by planet id. Use planetlist for the order.
	 */
	@c_2("planet")
	private Map<Integer, SyncDataPlanet> planet;

	@c_2("planetcurrent")
	private int planetcurrent;

	/**
	 * Boxed Integer array, so entries may be null.
	 */
	@c_2("planetlist")
	private Integer[] planetlist;

	@c_2("resbunker")
	private List<Integer> resbunker;

	@c_2("sessiontimeout")
	private int sessiontimeout;

	/**
	 * Each key maps to a list of numbers. Its length comes from the payload.
	 */
	@c_2("tradecenter")
	private Map<String, List<Double>> tradecenter;

	@c_2("user")
	private SyncDataUser user;

	@c_2("resdata")
	private Map<Integer, SyncDataResData> resdata;

	@c_2("resupdate")
	private long resupdate;

	@c_2("resvalue")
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
		// Only resvalue is printed, so the rest of the state stays out of logs.
		return "got some infodata: resvalues=" + resvalue;
	}
}
