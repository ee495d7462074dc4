package de.garritra.android.model.game;

import L0.c_2;

/**
 * Diese Klasse bildet die Ressourcedaten ab, also für jede Ressource Menge,
 * Bevorat usw.
 */
public class SyncDataResData {

	/**
	 * Boxed Double array, so entries may be null, unlike the primitive fields.
	 */
	@c_2("energy_need")
	private Double[] energy_need;

	/**
	 * Primitive doubles read 0.0 when their key is missing.
	 */
	@c_2("energy_use")
	private double energy_use;

	@c_2("level")
	private double level;

	@c_2("percent")
	private double percent;

	@c_2("prod")
	private SyncDataResDataProd prod;

	@c_2("res")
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
