/*
 * Summary numbers for the player in the sync data: loyality, place, points and zone; points is a
 * long, and each value stays 0 when missing.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

public class SyncDataUser {

	@SerializedName("loyality")
	private int loyality;

	@SerializedName("place")
	private int place;

	@SerializedName("points")
	private long points;

	@SerializedName("zone")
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
