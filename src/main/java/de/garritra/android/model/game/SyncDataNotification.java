package de.garritra.android.model.game;

import L0.c_2;

/**
 * Counts of unread messages and reports.
 */
public class SyncDataNotification {

	@c_2("msg")
	private int msg;

	@c_2("report")
	private Report report;

	public int getMsg() {
		return msg;
	}

	public Report getReport() {
		return report;
	}

	/**
	 * Inner non-static class, so each instance belongs to a SyncDataNotification.
	 */
	public class Report {

		@c_2("info")
		private int info;

		@c_2("warning")
		private int warning;

		public int getInfo() {
			return info;
		}

		public int getWarning() {
			return warning;
		}
	}
}
