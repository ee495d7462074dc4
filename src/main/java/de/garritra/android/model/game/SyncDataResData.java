/*
 * Per-resource values from the resdata map of the sync data: an energy-need array, energy use,
 * level, percent, a production block and the res value, each read through a getter.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

/**
 * Diese Klasse bildet die Ressourcedaten ab, also für jede Ressource Menge,
 * Bevorat usw.
 */
public class SyncDataResData {

	/**
	 * Boxed Double entries, so a JSON null inside the array comes through as a null element.
	 */
	@SerializedName("energy_need")
	private Double[] energy_need;

	@SerializedName("energy_use")
	private double energy_use;

	@SerializedName("level")
	private double level;

	@SerializedName("percent")
	private double percent;

	@SerializedName("prod")
	private SyncDataResDataProd prod;

	@SerializedName("res")
	private double res;

	public Double[] getEnergyNeed() {
		return energy_need;
	}

	public double getEnergyUse() {
		return energy_use;
	}

	public double getLevel() {
		return level;
	}

	public double getPercent() {
		return percent;
	}

	public SyncDataResDataProd getProd() {
		return prod;
	}

	public double getRes() {
		return res;
	}
}
