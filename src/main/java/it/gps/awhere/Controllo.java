/*
 * Probes the start page from GestioneWeb with three-second connect and read timeouts, and treats
 * only HTTP 200 as online.
 */
package it.gps.awhere;

import java.net.HttpURLConnection;
import java.net.URL;

public class Controllo {

	/**
	 * True when the start page answers within a few seconds.
	 */
	public static boolean controllaInternet() {
		try {
			HttpURLConnection connessione = (HttpURLConnection) new URL(
					GestioneWeb.indirizzoWeb()).openConnection();
			connessione.setConnectTimeout(3000);
			connessione.setReadTimeout(3000);
			boolean risponde = connessione.getResponseCode() == HttpURLConnection.HTTP_OK;
			connessione.disconnect();
			return risponde;
		} catch (Exception e) {
			// Any failure, such as a malformed address, a timeout or no route, gives false instead
			// of an exception.
			return false;
		}
	}
}
