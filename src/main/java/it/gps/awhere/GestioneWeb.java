/*
 * Gives the address that Controllo probes; the tests point it at a local server.
 */
package it.gps.awhere;

public class GestioneWeb {

	/**
	 * The start page, set with the system property awhere.web.
	 */
	public static String indirizzoWeb() {
		return System.getProperty("awhere.web", "http://www.example.com/");
	}
}
