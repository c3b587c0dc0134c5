/*
 * Every method opens the SQLite file awhere/awhere.db under external storage, creating the folder
 * and table as needed, and closes it before returning, so no connection outlives a call. Rows are
 * keyed by the scelta text, but nothing enforces one row per key. writeToFile inserts whenever
 * nuovo is true, so callers must look the key up with leggi first and pass its id with nuovo false
 * to rewrite it.
 */
package it.gps.awhere;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Saved points, one row per category key, in an SQLite file on the external storage.
 */
public class DataBase {

	private static SQLiteDatabase apri() {
		File cartella = new File(Environment.getExternalStorageDirectory(), "awhere");
		cartella.mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(cartella,
				"awhere.db"), null);
		db.execSQL("CREATE TABLE IF NOT EXISTS punti (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "scelta TEXT, latitudine REAL, longitudine REAL, data TEXT, note TEXT)");
		return db;
	}

	/**
	 * The point saved under scelta, or null when there is none.
	 */
	public static Locate leggi(String scelta) {
		SQLiteDatabase db = apri();
		Cursor c = db.rawQuery("SELECT _id, latitudine, longitudine, data, note FROM punti "
				+ "WHERE scelta = ?", new String[] { scelta });
		Locate locate = null;
		// Only the first match is read, and with no ORDER BY the pick among duplicate rows is not
		// fixed.
		if (c.moveToFirst())
			locate = new Locate(c.getInt(0), c.getDouble(1), c.getDouble(2),
					c.getString(3), c.getString(4));
		c.close();
		db.close();
		return locate;
	}

	/**
	 * The category keys that have a saved point.
	 */
	public static List<String> leggiCategorie() {
		SQLiteDatabase db = apri();
		Cursor c = db.rawQuery("SELECT scelta FROM punti", null);
		List<String> lista = new ArrayList<String>();
		while (c.moveToNext())
			lista.add(c.getString(0));
		c.close();
		db.close();
		return lista;
	}

	/**
	 * With nuovo a new entry for scelta, else entry _id is rewritten.
	 */
	public static void writeToFile(int _id, double latitudine,
			double longitudine, String data, String scelta, String note,
			boolean nuovo) {
		ContentValues valori = new ContentValues();
		valori.put("scelta", scelta);
		valori.put("latitudine", latitudine);
		valori.put("longitudine", longitudine);
		valori.put("data", data);
		valori.put("note", note);
		SQLiteDatabase db = apri();
		// insert ignores _id and gets a fresh AUTOINCREMENT id; an update whose _id matches no row
		// silently changes nothing.
		if (nuovo)
			db.insert("punti", null, valori);
		else
			db.update("punti", valori, "_id = ?",
					new String[] { String.valueOf(_id) });
		db.close();
	}
}
