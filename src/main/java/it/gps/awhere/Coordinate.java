/*
 * Fills five labels, each with its label resource, a space and the intent extra of the same
 * meaning.
 */
package it.gps.awhere;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the saved point that MainActivity passes in the intent.
 */
public class Coordinate extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coordinate);
		// Without extras, getExtras is null and the calls below throw; a missing string shows as
		// null, and a missing double as 0.0.
		Bundle extras = getIntent().getExtras();
		mostra(R.id.textScelta, R.string.categoria, extras.getString("scelta"));
		mostra(R.id.textLatitudine, R.string.latitudine,
				String.valueOf(extras.getDouble("latitudine")));
		mostra(R.id.textLongitudine, R.string.longitudine,
				String.valueOf(extras.getDouble("longitudine")));
		mostra(R.id.textData, R.string.data, extras.getString("data_dest"));
		mostra(R.id.textPrecisione, R.string.precisione,
				extras.getString("precisione"));
	}

	private void mostra(int id, int etichetta, String valore) {
		((TextView) findViewById(id)).setText(getString(etichetta) + " "
				+ valore);
	}
}
