/*
 * Builds a plain-text ACTION_SEND intent inside a system chooser; the caller starts what scegli
 * returns.
 */
package it.gps.awhere;

import android.app.Activity;
import android.content.Intent;

/**
 * The chooser for sending the position (tipo 1) or recommending the app (tipo 2).
 */
public class ScegliSpedizione {

	private Activity activity;

	public ScegliSpedizione(Activity activity) {
		this.activity = activity;
	}

	public Intent scegli(double lat, double lon, int tipo) {
		String testo;
		// Any tipo other than 1 gives the store link with this app's package name. Coordinates
		// join in Double's default text, so 45.5 and 9.25 give q=45.5,9.25.
		if (tipo == 1)
			testo = activity.getString(R.string.testoPosizione)
					+ " http://maps.google.com/maps?q=" + lat + "," + lon;
		else
			testo = activity.getString(R.string.testoConsiglia)
					+ " https://play.google.com/store/apps/details?id="
					+ activity.getPackageName();
		Intent invia = new Intent(Intent.ACTION_SEND);
		invia.setType("text/plain");
		invia.putExtra(Intent.EXTRA_TEXT, testo);
		return Intent.createChooser(invia, activity.getString(R.string.inviaCon));
	}
}
