/*
 * Runs MainActivity through create, start and resume under Robolectric and lets five seconds of
 * looper time pass. It then hands one GPS fix to the shadow LocationManager and idles so the fix
 * is handled. stampa prints the visible texts of the window, then those of a dialog that is still
 * open, and the decor view is finally drawn into a bitmap.
 */
package it.gps.awhere;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does, sends one GPS fix (-Dlat, -Dlon, -Dacc), prints the screen's
 * texts and saves it to target/avvio.png. Run: mvn -q test -Dtest=Avvio
 * -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Avvio {

	@Test
	public void avvia() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// idleFor moves the paused main looper's clock forward, so tasks delayed up to five
		// seconds after startup run before the fix arrives.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// Absent properties take these defaults; a non-numeric value throws NumberFormatException.
		fix.setLatitude(Double.parseDouble(System.getProperty("lat", "45.4642")));
		fix.setLongitude(Double.parseDouble(System.getProperty("lon", "9.19")));
		fix.setAccuracy(Float.parseFloat(System.getProperty("acc", "8")));
		shadowOf((LocationManager) activity.getSystemService(LocationManager.class)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		View schermo = activity.getWindow().getDecorView();
		System.out.println("Schermo:");
		stampa(schermo);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("Finestra:");
			stampa(dialog.getWindow().getDecorView());
		}
		// createBitmap throws on a zero width or height, so the decor view must already be laid
		// out.
		Bitmap immagine = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(),
				Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(immagine));
		try (FileOutputStream file = new FileOutputStream("target/avvio.png")) {
			immagine.compress(Bitmap.CompressFormat.PNG, 100, file);
		}
	}

	private static void stampa(View view) {
		// isShown also needs every ancestor to be visible, so text in hidden panels is skipped.
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				stampa(((ViewGroup) view).getChildAt(i));
	}
}
