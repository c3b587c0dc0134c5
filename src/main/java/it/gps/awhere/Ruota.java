/*
 * Both angles start from values[0], the azimuth, and end in normalizza.
 */
package it.gps.awhere;

import android.hardware.SensorEvent;

/**
 * Rotation angles, in [0, 360), from the azimuth of an orientation event.
 */
public class Ruota {

	/**
	 * The arrow, drawn pointing down, turned toward the bearing ang.
	 */
	public static float getGradiFreccia(SensorEvent event, double ang) {
		// With ang 0 and azimuth 90: 0 - 90 + 180 = 90.
		return normalizza(ang - event.values[0] + 180);
	}

	/**
	 * The compass, with its north kept on the real north.
	 */
	public static float getGradiBussola(SensorEvent event, double ang) {
		return normalizza(-event.values[0]);
	}

	private static float normalizza(double gradi) {
		// Java's % keeps the sign of the dividend, so -90 stays -90 and becomes -90 + 360 = 270.
		return (float) (((gradi % 360) + 360) % 360);
	}
}
