package de.garritra.android.model.game;

import L0.c_2;

/**
 * Production figures for one resource.
 */
public class SyncDataResDataProd {

	@c_2("bonus")
	private double bonus;

	@c_2("defaultvalue")
	private double defaultvalue;

	@c_2("multiplier")
	private double multiplier;

	@c_2("prod_real")
	private double prod_real;

	@c_2("production")
	private double production;

	public double getBonus() {
		return bonus;
	}

	public double getDefaultvalue() {
		return defaultvalue;
	}

	public double getMultiplier() {
		return multiplier;
	}

	public double getProdReal() {
		return prod_real;
	}

	public double getProduction() {
		return production;
	}

	@Override
	public String toString() {
		// Lists all five values for debug output.
		return "production: " + production + ", bonus: " + bonus + ", default: " + defaultvalue + ", prod_real="
				+ prod_real + ", multiplier: " + multiplier;
	}
}
