/*
 * Holds notification counters: a message count and a nested Report with info and warning counts;
 * getReport returns null when the report key is absent.
 */
package de.garritra.android.model.game;

import com.google.gson.annotations.SerializedName;

public class SyncDataNotification {

	@SerializedName("msg")
	private int msg;

	@SerializedName("report")
	private Report report;

	public int getMsg() {
		return msg;
	}

	public Report getReport() {
		return report;
	}

	public class Report {

		@SerializedName("info")
		private int info;

		@SerializedName("warning")
		private int warning;

		public int getInfo() {
			return info;
		}

		public int getWarning() {
			return warning;
		}
	}
}
