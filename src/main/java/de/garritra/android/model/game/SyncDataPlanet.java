/*
 * Describes one planet from the sync data: build and fleet event counters, id, name, position
 * parts kept as strings, three integer resource rates, a sort value and a type number.
 * getCoordinates is the only getter that derives a value.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

public class SyncDataPlanet {

	@SerializedName("buildevents")
	private int buildevents;

	@SerializedName("fleetevents")
	private int fleetevents;

	@SerializedName("id")
	private int id;

	@SerializedName("name")
	private String name;

	@SerializedName("pos_x")
	private String pos_x;

	@SerializedName("pos_y")
	private String pos_y;

	@SerializedName("res_0_rate")
	private int res_0_rate;

	@SerializedName("res_1_rate")
	private int res_1_rate;

	@SerializedName("res_2_rate")
	private int res_2_rate;

	@SerializedName("sort")
	private int sort;

	@SerializedName("sys_id")
	private String sys_id;

	@SerializedName("type_info")
	private int type_info;

	public int getBuildevents() {
		return buildevents;
	}

	/**
	 * Joins system id and both position parts with colons; a missing part prints as the text null,
	 * so a null pos_y gives 3:17:null.
	 */
	public String getCoordinates() {
		return sys_id + ":" + pos_x + ":" + pos_y;
	}

	public int getFleetevents() {
		return fleetevents;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPosX() {
		return pos_x;
	}

	public String getPosY() {
		return pos_y;
	}

	public int getRes_0_rate() {
		return res_0_rate;
	}

	public int getRes_1_rate() {
		return res_1_rate;
	}

	public int getRes_2_rate() {
		return res_2_rate;
	}

	public int getSort() {
		return sort;
	}

	// der teil a der kordinate, bsp.: 3 aus 3:17:9
	public String getSysId() {
		return sys_id;
	}

	public int getTypeInfo() {
		return type_info;
	}
}
