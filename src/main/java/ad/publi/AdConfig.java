/*
 * Keeps ad settings and counters in static fields shared by every caller, read from and written to
 * a text of three bracketed groups joined by ';'. loadConfig fills the fields group by group, and
 * toConfigString writes them back with the same order and separators: ':' inside the first two
 * groups and ',' inside the third. Fields missing from the text keep their current values.
 */
package ad.publi;

import android.util.Log;

import app.storage.util.FormatUtils;
import app.util.AppUtils;

public class AdConfig {
	public static int frequency = 2;
	public static int interval = 30;
	public static int timeout = 300;
	public static int adCount;
	public static long lastShown;
	public static long sessionTime;
	public static long sessionCount;
	public static long dwellTime;
	public static long closeTime;
	public static long lastClose;
	public static int maxRate = 50;
	public static int minRate = 50;
	public static int weight;
	public static int delay;
	public static String adUnitA = "";
	public static String adUnitB = "";
	public static String adUnitC = "";
	public static String adUnitD = "";

	/**
	 * Takes each group from between its first '[' and first ']' and assigns fields by position.
	 * For example, "[3:60:200]" alone sets frequency 3, interval 60 and timeout 200, if
	 * FormatUtils.checkNumberType accepts them, and leaves every other field unchanged.
	 */
	public static void loadConfig(String config){
		try {
			// A null config throws NullPointerException, which the catch below logs; an empty
			// string changes nothing.
			if (config.length() > 0) {
				String group;
				String[] parts = config.split(";");
				if (parts.length >= 1) {
					// A group without ']' gives a substring end of -1, which throws and stops the
					// parse, while groups already handled keep their new values.
					group = parts[0].substring(parts[0].indexOf('[') + 1, parts[0].indexOf(']'));
					String[] fields = group.split(":");
					int fieldCount = fields.length;
					if (fieldCount >= 1) {
						// A number is assigned only when checkNumberType returns a positive
						// result; otherwise the previous value stays.
						if (FormatUtils.checkNumberType(fields[0]) > 0)
							frequency = Integer.valueOf(fields[0]);
					}
					if (fieldCount >= 2) {
						if (FormatUtils.checkNumberType(fields[1]) > 0)
							interval = Integer.valueOf(fields[1]);
					}
					if (fieldCount >= 3) {
						if (FormatUtils.checkNumberType(fields[2]) > 0)
							timeout = Integer.valueOf(fields[2]);
					}
				}
				if (parts.length >= 2) {
					group = parts[1].substring(parts[1].indexOf('[') + 1, parts[1].indexOf(']'));
					String[] fields = group.split(":");
					int fieldCount = fields.length;
					if (fieldCount >= 1) {
						if (FormatUtils.checkNumberType(fields[0]) > 0)
							maxRate = Integer.valueOf(fields[0]);
					}
					if (fieldCount >= 2) {
						if (FormatUtils.checkNumberType(fields[1]) > 0)
							minRate = Integer.valueOf(fields[1]);
					}
					if (fieldCount >= 3) {
						// Ad unit strings are taken as they are, and because the group is split on
						// ':' they cannot contain a ':' themselves.
						adUnitA = fields[2];
					}
					if (fieldCount >= 4) {
						adUnitB = fields[3];
					}
					if (fieldCount >= 5) {
						adUnitC = fields[4];
					}
					if (fieldCount >= 6) {
						adUnitD = fields[5];
					}
					if (fieldCount >= 7) {
						if (FormatUtils.checkNumberType(fields[6]) > 0)
							weight = Integer.valueOf(fields[6]);
					}
					if (fieldCount >= 8) {
						if (FormatUtils.checkNumberType(fields[7]) > 0)
							delay = Integer.valueOf(fields[7]);
					}
				}
				if (parts.length >= 3) {
					group = parts[2].substring(parts[2].indexOf('[') + 1, parts[2].indexOf(']'));
					// This group is split on ',' rather than ':'.
					String[] fields = group.split(",");
					int fieldCount = fields.length;
					if (fieldCount >= 1) {
						if (FormatUtils.checkNumberType(fields[0]) > 0)
							adCount = Integer.valueOf(fields[0]);
					}
					if (fieldCount >= 2) {
						if (FormatUtils.checkNumberType(fields[1]) > 0)
							lastShown = Long.valueOf(fields[1]);
					}
					if (fieldCount >= 3) {
						if (FormatUtils.checkNumberType(fields[2]) > 0)
							sessionTime = Long.valueOf(fields[2]);
					}
					if (fieldCount >= 4) {
						if (FormatUtils.checkNumberType(fields[3]) > 0)
							sessionCount = Long.valueOf(fields[3]);
					}
					if (fieldCount >= 5) {
						if (FormatUtils.checkNumberType(fields[4]) > 0)
							dwellTime = Long.valueOf(fields[4]);
					}
					if (fieldCount >= 6) {
						if (FormatUtils.checkNumberType(fields[5]) > 0)
							closeTime = Long.valueOf(fields[5]);
					}
					if (fieldCount >= 7) {
						if (FormatUtils.checkNumberType(fields[6]) > 0)
							lastClose = Long.valueOf(fields[6]);
					}
				}
			}
		}
		catch (Exception e){
			// Errors are logged and swallowed, so callers get no signal that parsing stopped
			// partway.
			AppUtils.setErrorInfo("Error_MyLibGestorPubli_AdPubli:CargarDatPubli",Log.getStackTraceString(e));
		}
	}

	/**
	 * With the defaults this gives "[2:30:300];[50:50:::::0:0];[0,0,0,0,0,0,0]", where the four
	 * empty ad units leave runs of ':' that split back into empty fields.
	 */
	public static String toConfigString() {
		return "[" + frequency + ":" + interval + ":"  + timeout + "];"
				   + "[" + maxRate + ":" + minRate + ":" + adUnitA + ":" + adUnitB + ":" + adUnitC + ":" + adUnitD + ":" + weight + ":" + delay + "];"
				   + "[" + adCount + "," + lastShown + "," + sessionTime + "," + sessionCount + "," + dwellTime + "," + closeTime + "," + lastClose + "]";
	}
}
