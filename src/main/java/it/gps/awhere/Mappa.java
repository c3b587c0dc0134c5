/*
 * Shows a map page for the lat and lon extras in a full-screen WebView with JavaScript enabled.
 */
package it.gps.awhere;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The saved point on a map page, in the type chosen in MainActivity (Tipo 0 to 3).
 */
public class Mappa extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		Bundle extras = getIntent().getExtras();
		// Tipo indexes mkph to pick t, so 1 gives k; a value outside 0 to 3 throws, and a missing
		// Tipo reads as 0.
		webView.loadUrl("http://maps.google.com/maps?q=" + extras.getDouble("lat")
				+ "," + extras.getDouble("lon") + "&t="
				+ "mkph".charAt(extras.getInt("Tipo")));
	}
}
