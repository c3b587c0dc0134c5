/*
 * Drives MainActivity under Robolectric with one controller per test instance, so each test starts
 * with a fresh activity. Tests that need other providers or an orientation sensor set them on the
 * shadow managers before avvia, because the activity reads them during startup. Inputs go in as
 * simulated fixes, clicks and sensor events, and each helper idles the main looper so the
 * activity's handlers have run. Results are read from views, the latest dialog, the queue of
 * started intents and DataBase.
 */
package it.gps.awhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	private ActivityController<MainActivity> controller = Robolectric
			.buildActivity(MainActivity.class);
	/**
	 * get builds the activity without running any lifecycle callback, so the managers below are
	 * taken from it before onCreate.
	 */
	private MainActivity activity = controller.get();
	private LocationManager lm = activity.getSystemService(LocationManager.class);
	private SensorManager sm = activity.getSystemService(SensorManager.class);

	/**
	 * setup runs create, start and resume. The five seconds then let short startup delays fire,
	 * while the satellite warning tested in nessunSatellite is still pending.
	 */
	private void avvia() {
		controller.setup();
		attendi(5);
	}

	private void attendi(int secondi) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(secondi));
	}

	/**
	 * simulateLocation passes the fix to the listeners of its provider, and idle then runs
	 * whatever they posted, so the views are current when the test reads them.
	 */
	private void fix(String provider, double lat, double lon, float precisione) {
		Location location = new Location(provider);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setAccuracy(precisione);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * An accuracy of 4 m is good enough to save directly, while 80 m in other tests raises the
	 * low-precision dialog.
	 */
	private void fix(double lat, double lon) {
		fix(LocationManager.GPS_PROVIDER, lat, lon, 4);
	}

	private boolean visibile(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String testo(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Always the most recently created dialog, so after a click that opens another dialog it
	 * refers to the new one.
	 */
	private AlertDialog dialogo() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * getButton is null if the dialog lacks that button, and the click then throws
	 * NullPointerException.
	 */
	private void premi(int bottone) {
		dialogo().getButton(bottone).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Needs a precise fix so the grid dialog opens directly; categoria is a grid position, not a
	 * key.
	 */
	private void salva(int categoria) {
		activity.findViewById(R.id.button_salva).performClick();
		((GridView) dialogo().findViewById(R.id.gridview)).performItemClick(null, categoria, 0);
		premi(AlertDialog.BUTTON_POSITIVE);
	}

	/** Casa at 45, 9 and Auto about 1.5 km north of it. */
	private void salvaCasaEAuto() {
		avvia();
		fix(45, 9);
		salva(0);
		fix(45.01349, 9);
		salva(1);
	}

	/**
	 * Removes and returns the next started intent, or null when none is left, so each call sees a
	 * different intent.
	 */
	private Intent avviata() {
		return shadowOf(activity).getNextStartedActivity();
	}

	/**
	 * Expects the start-page probe to fail. The plain text replaces the web view, the ad row stays
	 * hidden around the stub AdView, and the compass drawable is 80 wide.
	 */
	@Test
	public void avvioSenzaRete() {
		avvia();
		assertTrue(visibile(R.id.textachword));
		assertFalse(visibile(R.id.webView1));
		assertFalse(visibile(R.id.linearLayout));
		assertTrue(((ViewGroup) activity.findViewById(R.id.linearLayout)).getChildAt(0) instanceof AdView);
		assertTrue(visibile(R.id.progressBar1));
		assertEquals(80, ((ImageView) activity.findViewById(R.id.imageViewBussola)).getDrawable()
				.getIntrinsicWidth());
	}

	@Test
	public void avvioConPaginaELink() throws Exception {
		// Port 0 asks for any free port. The handler answers 200 with no body, which is all
		// Controllo checks.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", scambio -> {
			scambio.sendResponseHeaders(200, -1);
			scambio.close();
		});
		server.start();
		String indirizzo = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// The finally block restores the address and stops the server; the probe has already run
		// inside avvia.
		String prima = System.setProperty("awhere.web", indirizzo);
		try {
			avvia();
		} finally {
			System.setProperty("awhere.web", prima);
			server.stop(0);
		}
		WebView web = activity.findViewById(R.id.webView1);
		assertTrue(visibile(R.id.webView1));
		assertFalse(visibile(R.id.textachword));
		assertEquals(indirizzo, shadowOf(web).getLastLoadedUrl());
		// Before a touch, the client lets the WebView follow links itself. After a touch, the link
		// goes to ACTION_VIEW instead, so only links the user taps leave the app.
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a/"));
		web.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a/"));
		Intent intent = avviata();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://a/", intent.getDataString());
	}

	/**
	 * With GPS off, the positive button opens location settings and the negative button finishes
	 * the activity.
	 */
	@Test
	public void gpsSpento() {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		avvia();
		assertEquals(activity.getString(R.string.attivaGps), shadowOf(dialogo()).getTitle());
		premi(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, avviata().getAction());
		premi(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	/**
	 * With the network provider off, no dialog exists at 5 s. After 25 s more without a fix, the
	 * no-satellites dialog appears, and its neutral button opens location settings.
	 */
	@Test
	public void nessunSatellite() {
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		avvia();
		assertNull(ShadowDialog.getLatestDialog());
		attendi(25);
		assertEquals(activity.getString(R.string.no_satelliti), shadowOf(dialogo()).getTitle());
		assertTrue(shadowOf(dialogo()).getMessage().toString()
				.endsWith(activity.getString(R.string.attivaWireless)));
		premi(AlertDialog.BUTTON_NEUTRAL);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, avviata().getAction());
	}

	@Test
	public void fixGpsERete() {
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		avvia();
		fix(45, 9);
		assertFalse(visibile(R.id.progressBar1));
		assertFalse(visibile(R.id.frame_web));
		assertTrue(visibile(R.id.button_salva));
		assertTrue(visibile(R.id.imageViewGps));
		assertEquals("GPS precisione in metri 4.0", testo(R.id.textViewPosizione));
		// A fix has arrived, so 30 s pass without a satellite warning.
		attendi(30);
		assertNull(ShadowDialog.getLatestDialog());
		// A 30 m network fix switches the icon to the antenna and the label prefix to W/N.
		fix(LocationManager.NETWORK_PROVIDER, 45, 9, 30);
		assertTrue(visibile(R.id.imageViewAntenna));
		assertFalse(visibile(R.id.imageViewGps));
		assertEquals("W/N precisione in metri 30.0", testo(R.id.textViewPosizione));
	}

	/**
	 * Saving car twice rewrites one row: one category, the new latitude and the old _id. This
	 * relies on the activity calling update rather than insert the second time.
	 */
	@Test
	public void salvaEAggiorna() {
		avvia();
		fix(45, 9);
		salva(1);
		Locate car = DataBase.leggi("car");
		assertEquals(45, car.getLatitudine(), 0);
		assertEquals(9, car.getLongitudine(), 0);
		assertEquals("Punto salvato il " + car.getDate(), testo(R.id.text_data));
		fix(46, 10);
		salva(1);
		assertEquals(Arrays.asList("car"), DataBase.leggiCategorie());
		assertEquals(46, DataBase.leggi("car").getLatitudine(), 0);
		assertEquals(car.getId(), DataBase.leggi("car").getId());
	}

	/**
	 * An 80 m fix puts the accuracy in the warning's title, and confirming opens the category
	 * grid.
	 */
	@Test
	public void salvaConPrecisioneBassa() {
		avvia();
		fix(LocationManager.GPS_PROVIDER, 45, 9, 80);
		activity.findViewById(R.id.button_salva).performClick();
		assertEquals("Precisione bassa, metri: 80.0", shadowOf(dialogo()).getTitle());
		premi(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(dialogo().findViewById(R.id.gridview));
	}

	/**
	 * Only position 2 has a point. After pressing Casa and then search, the Farma button and the
	 * coordinate frame show, while Casa and search are hidden.
	 */
	@Test
	public void cerca() {
		avvia();
		fix(45, 9);
		salva(2);
		activity.findViewById(R.id.imageButtonCasa).performClick();
		activity.findViewById(R.id.button_cerca).performClick();
		assertTrue(visibile(R.id.frame_lat));
		assertTrue(visibile(R.id.imageButtonFarma));
		assertFalse(visibile(R.id.imageButtonCasa));
		assertFalse(visibile(R.id.button_cerca));
	}

	/**
	 * One degree of latitude is about 111 km, so Casa is 0.01352 × 111 ≈ 1.50 km away, shown in km
	 * with one decimal and either separator. Car is 0.00003 × 111000 ≈ 3 m away, shown in metres,
	 * and at that distance the target image replaces the arrow.
	 */
	@Test
	public void vaiAlPunto() {
		salvaCasaEAuto();
		fix(45.01352, 9);
		activity.findViewById(R.id.imageButtonCasa).performClick();
		assertTrue(testo(R.id.text_distanza).matches("Distanza km\\. 1[.,]5"));
		assertTrue(visibile(R.id.imageView1));
		assertFalse(visibile(R.id.image_target));
		activity.findViewById(R.id.imageButtonCar).performClick();
		assertEquals("Distanza mt. 3", testo(R.id.text_distanza));
		assertFalse(visibile(R.id.imageView1));
		assertTrue(visibile(R.id.image_target));
	}

	/**
	 * The 80 m fix makes the click on Casa warn first. The distance stays at 0 until positive is
	 * pressed, after which 0.01349 × 111 ≈ 1.5 km appears.
	 */
	@Test
	public void vaiConPrecisioneBassa() {
		salvaCasaEAuto();
		fix(LocationManager.GPS_PROVIDER, 45.01349, 9, 80);
		activity.findViewById(R.id.imageButtonCasa).performClick();
		assertEquals("Precisione bassa, metri: 80.0", shadowOf(dialogo()).getTitle());
		assertEquals("Distanza mt. 0", testo(R.id.text_distanza));
		premi(AlertDialog.BUTTON_POSITIVE);
		assertTrue(testo(R.id.text_distanza).matches("Distanza km\\. 1[.,]5"));
	}

	/**
	 * The fix is 0.01 degrees south of Casa, so the bearing is 0. Azimuth 90 turns the compass to
	 * -90, wrapped to 270, and the arrow to 0 - 90 + 180 = 90, as Ruota computes.
	 */
	@Test
	public void bussolaEFreccia() {
		Sensor sensore = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sm).addSensor(sensore);
		avvia();
		fix(45, 9);
		salva(0);
		fix(44.99, 9);
		activity.findViewById(R.id.imageButtonCasa).performClick();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensore,
				new float[] { 90, 0, 0 }).build());
		assertEquals(270f, gradi(R.id.imageViewBussola), 0.001);
		assertEquals(90f, gradi(R.id.imageView1), 0.001);
	}

	/**
	 * Reads the end angle from the private mToDegrees field of the view's current RotateAnimation.
	 */
	private float gradi(int id) {
		return ReflectionHelpers.getField(activity.findViewById(id).getAnimation(), "mToDegrees");
	}

	/**
	 * A long click on a saved category starts Coordinate, whose labels show the extras with their
	 * prefixes and the latitude as Double's text 45.0.
	 */
	@Test
	public void coordinate() {
		avvia();
		fix(45, 9);
		salva(1);
		activity.findViewById(R.id.imageButtonCar).performLongClick();
		Intent intent = avviata();
		assertEquals(Coordinate.class.getName(), intent.getComponent().getClassName());
		Coordinate coordinate = Robolectric.buildActivity(Coordinate.class, intent).setup().get();
		assertEquals("Categoria: car", ((TextView) coordinate.findViewById(R.id.textScelta)).getText());
		assertEquals("Latitudine: 45.0", ((TextView) coordinate.findViewById(R.id.textLatitudine)).getText());
		assertEquals("Data: " + DataBase.leggi("car").getDate(),
				((TextView) coordinate.findViewById(R.id.textData)).getText());
	}

	/**
	 * Item 1 of the map-type list becomes Tipo 1, which Mappa turns into t=k.
	 */
	@Test
	public void mappa() {
		avvia();
		fix(45, 9);
		salva(0);
		activity.findViewById(R.id.imageButtonCasa).performClick();
		activity.findViewById(R.id.imageButtonMappa).performClick();
		shadowOf(dialogo()).clickOnItem(1);
		Intent intent = avviata();
		assertEquals(1, intent.getIntExtra("Tipo", -1));
		Mappa mappa = Robolectric.buildActivity(Mappa.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) mappa.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://maps.google.com/maps?q=45.0,9.0&t=k", shadowOf(web).getLastLoadedUrl());
	}

	/**
	 * Choice 2 sets a plain blue background. After a fix, the background becomes a bitmap that is
	 * blue at the corner and #CD5C5C at the centre.
	 */
	@Test
	public void coloreSfondo() {
		avvia();
		shadowOf(activity).clickMenuItem(R.id.itemBack);
		shadowOf(dialogo()).clickOnItem(2);
		View sfondo = activity.findViewById(R.id.mainLayou);
		assertEquals(Color.BLUE, ((ColorDrawable) sfondo.getBackground()).getColor());
		fix(45, 9);
		Bitmap cerchio = ((BitmapDrawable) sfondo.getBackground()).getBitmap();
		assertEquals(Color.BLUE, cerchio.getPixel(0, 0));
		assertEquals(Color.parseColor("#CD5C5C"), cerchio.getPixel(cerchio.getWidth() / 2, cerchio.getHeight() / 2));
	}

	/**
	 * Send position is disabled before any fix. Once a fix exists, the two items start choosers
	 * whose texts hold the coordinates or the package name.
	 */
	@Test
	public void inviaEConsiglia() {
		avvia();
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.itemInviaPosizione).isEnabled());
		fix(45.5, 9.25);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.itemInviaPosizione).isEnabled());
		shadowOf(activity).clickMenuItem(R.id.itemInviaPosizione);
		assertTrue(messaggio().contains("maps?q=45.5,9.25"));
		shadowOf(activity).clickMenuItem(R.id.itemConsiglia);
		assertTrue(messaggio().contains("details?id=it.gps.awhere"));
	}

	/**
	 * Consumes one started intent, checks that it is a chooser, and returns the text of the
	 * ACTION_SEND inside it.
	 */
	private String messaggio() {
		Intent chooser = avviata();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent invio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return invio.getStringExtra(Intent.EXTRA_TEXT);
	}

	/**
	 * Pause drops the sensor listener and all location listeners, and resume registers one
	 * listener per enabled provider again.
	 */
	@Test
	public void pausaERipresa() {
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		avvia();
		assertTrue(shadowOf(sm).hasListener(activity));
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		controller.pause();
		assertFalse(shadowOf(sm).hasListener(activity));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.resume();
		assertTrue(shadowOf(sm).hasListener(activity));
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size());
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
	}

	/**
	 * Pausing right after setup checks that the startup delays register nothing while the activity
	 * is paused. The final pause and resume happen while the low-precision dialog is open.
	 */
	@Test
	public void pausaPrestoEDopoAvviso() {
		shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		controller.setup().pause();
		attendi(5);
		assertFalse(shadowOf(sm).hasListener(activity));
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
		controller.resume();
		attendi(5);
		assertTrue(shadowOf(sm).hasListener(activity));
		fix(LocationManager.GPS_PROVIDER, 45, 9, 80);
		activity.findViewById(R.id.button_salva).performClick();
		controller.pause().resume();
		attendi(5);
		assertTrue(shadowOf(sm).hasListener(activity));
	}
}
