/*
 * Time units counted in seconds, e.g. Tag is 86400, with -1 as a separate Permanent marker.
 */
package de.velnomex.manager;

public class Zeiteinheiten {

			public static Integer Sekunde = Integer.valueOf(1);
			public static Integer Minute = Integer.valueOf(60);
			public static Integer Stunde = Integer.valueOf(3600);
			public static Integer Tag = Integer.valueOf(86400);
			public static Integer Permanent = Integer.valueOf(-1);
	
}
