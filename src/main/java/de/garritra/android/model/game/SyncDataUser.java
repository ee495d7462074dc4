package de.garritra.android.model.game;

import L0.c_2;

/**
 * Ranking data for the player.
 */
public class SyncDataUser {

	@c_2("loyality")
	private int loyality;

	@c_2("place")
	private int place;

	/**
	 * A long, so large point totals do not overflow an int.
	 */
	@c_2("points")
	private long points;

	@c_2("zone")
	private int zone;

	public int getLoyality() {
		return loyality;
	}

	public int getPlace() {
		return place;
	}

	public long getPoints() {
		return points;
	}

	public int getZone() {
		return zone;
	}
}
