/*
 * Production figures for one resource: bonus, default value, multiplier, real production and
 * production, all doubles that stay 0.0 when their key is absent.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

public class SyncDataResDataProd {

	@SerializedName("bonus")
	private double bonus;

	@SerializedName("defaultvalue")
	private double defaultvalue;

	@SerializedName("multiplier")
	private double multiplier;

	@SerializedName("prod_real")
	private double prod_real;

	@SerializedName("production")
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
		// Renders all five values in one string, in an order unlike the fields; the prod_real
		// entry uses = where the others use a colon.
		return "production: " + production + ", bonus: " + bonus + ", default: " + defaultvalue + ", prod_real="
				+ prod_real + ", multiplier: " + multiplier;
	}
}
