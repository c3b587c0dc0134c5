/*
 * Thin wrappers over Location's distanceTo and bearingTo, so each result is computed by the
 * platform on the WGS84 ellipsoid.
 */
package it.gps.awhere;

import android.location.Location;

public class Calcolo {

	/**
	 * Metres from the current fix to the saved point.
	 */
	public static float getDistanza(Location from, Location to) {
		return from.distanceTo(to);
	}

	/**
	 * Degrees east of north from the current fix to the saved point.
	 */
	public static float getBearing(Location from, Location to) {
		return from.bearingTo(to);
	}
}
