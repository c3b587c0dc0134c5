/*
 * Immutable holder for one punti row as DataBase.leggi reads it; data is the date text exactly as
 * stored.
 */
package it.gps.awhere;

/**
 * Un punto salvato sotto una categoria.
 */
public class Locate {

	private int _id;
	private double latitudine, longitudine;
	private String data, note;

	public Locate(int _id, double latitudine, double longitudine, String data,
			String note) {
		this._id = _id;
		this.latitudine = latitudine;
		this.longitudine = longitudine;
		this.data = data;
		this.note = note;
	}

	/**
	 * The row's _id, which writeToFile needs in order to rewrite this same row.
	 */
	public int getId() {
		return _id;
	}

	public double getLatitudine() {
		return latitudine;
	}

	public double getLongitudine() {
		return longitudine;
	}

	public String getDate() {
		return data;
	}

	public String getNote() {
		return note;
	}
}
