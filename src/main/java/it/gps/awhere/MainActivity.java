/*
 * Guides the user back to saved places: it saves the current location under one of six categories
 * through DataBase, then points an arrow at the chosen point and shows the distance to it.
 * onCreate scales the images, wires the buttons and posts a delayed start. After that delay,
 * onResume registers the orientation sensor and the network provider; GPS is registered whenever
 * it is enabled. Each fix goes to ascoltoGps, which updates latitudine, longitudine and
 * precisione, recomputes distance and bearing in calcolo, and redraws the background.
 * onSensorChanged turns the shared ang into arrow and compass rotations. The selected category
 * lives in scelta, and the chosen point's coordinates are copied into location_dest before each
 * calcolo.
 */
package it.gps.awhere;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity implements SensorEventListener {

	/**
	 * Accuracy limit compared with Location.getAccuracy, which is in metres. A fix less precise
	 * than this makes the category and save buttons show a warning dialog first, and it also
	 * bounds when the accuracy circle is drawn.
	 */
	final int precisione_minima = 50;
	/**
	 * Passed to postDelayed, so the value is in milliseconds: 5000 gives a 5 s wait before the
	 * sensor and network provider are registered.
	 */
	final int secondiIniziali = 5000;
	/**
	 * Milliseconds before the no-satellite dialog of lancia_handler appears, 25 s, unless a fix
	 * cancels it first.
	 */
	final int secondiNoGps = 25000;
	/**
	 * Ad unit identifier handed to the AdView built in startAds.
	 */
	private static final String ADMOB_ID = "ca-app-pub-0000000000000000/0000000000";
	/**
	 * Fill colour for the background bitmap that each fix redraws; showDialogBack changes it.
	 */
	private int coloreSfondo = Color.WHITE;
	private ProgressBar mProgress;
	private ImageView im_bussola, im_target, gps_ico, antenna_ico;
	private WebView webView;
	private ImageView im_freccia;
	/**
	 * Accuracy of the latest fix as text, written only in onLocationChanged; the click handlers
	 * parse it back with Float.valueOf before comparing it with precisione_minima.
	 */
	private String precisione;
	private SensorManager sm = null;
	private Sensor miosensor;
	private TextView wait, txt_data, distanza, txt_posizione, pubblicita;
	private LocationManager locationManager = null;
	private Location location_gps, location_dest;
	/**
	 * Current position from the latest fix; 0 is the starting value, which onPrepareOptionsMenu
	 * reads as no fix yet.
	 */
	private double latitudine = 0, longitudine = 0;
	/**
	 * Coordinates of the stored point for scelta, filled by leggi; callers copy them into
	 * location_dest themselves.
	 */
	private double latitudine_salv = 0, longitudine_salv = 0;
	/**
	 * dist is shown as metres by calcolo, and ang is the bearing that Ruota uses to orient the
	 * arrow.
	 */
	private double dist = 0, ang = 0;
	/**
	 * primo_fix stays 1 until the first fix arrives. That fix creates location_dest, so
	 * location_dest is null before then.
	 */
	private int primo_fix = 1, _id;
	/**
	 * The same listener is registered for both providers, so a single removeUpdates call detaches
	 * it from both.
	 */
	private LocationListener ascoltoGps;
	/**
	 * Start angles of the next rotation; 360 is used for the very first sensor event.
	 */
	private float gradiFrecciaPrima = 360f, gradiBussolaPrima = 360f;
	private float gradiFreccia = 0f, gradiBussola = 0f;
	/**
	 * True when DataBase.leggi found nothing for scelta; this blocks calcolo on new fixes and is
	 * passed to writeToFile when saving.
	 */
	private boolean locateIsEmpty = false;
	/**
	 * scelta holds one of the six category keys, or "" when none has been picked; onResume checks
	 * for "" before calling concludi.
	 */
	private String messaggio, scelta = "", data_dest, precisione_salv;
	private Context context;
	private FrameLayout frame, frame_lat;
	private ImageView im_home, im_car, im_farma, im_funghi, im_pesce,
			im_sdraio;
	public final int CATEGORY_ID = 0;
	private RelativeLayout layoutPrincipale;
	private AdRequest adMobRequest;
	private AdView adMobView;
	private LinearLayout layout;
	/**
	 * False only between pressing salva and picking a grid item, so only that path through
	 * dialog_home calls salva_ok; every other pick just shows the stored point.
	 */
	private boolean no_salva = true;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		layout = (LinearLayout) findViewById(R.id.linearLayout);
		startAds();

		context = this;
		// misure schermo

		DisplayMetrics dm = new DisplayMetrics();
		// Pixel size and density of the default display decide the scale factor for every image
		// below.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int scaledWidth = dm.widthPixels;
		int scaledHeight = dm.heightPixels;
		if (scaledWidth < 1)
			scaledWidth = 10;
		else if (scaledHeight < 1)
			scaledHeight = 20;
		// Images are resized by scaled/dividi. With hdpi in portrait, scaled is 200, so a 64 px
		// drawable becomes 64*200/320 = 40 px. Densities without a case keep 320/320 and stay
		// unchanged.
		int scaled = 320;

		int dividi = 320;
		// Portrait screens, where width is less than height, get a larger factor than landscape at
		// the same density. For example, xhdpi uses 240 in portrait and 200 in landscape.
		switch (dm.densityDpi) {
		case DisplayMetrics.DENSITY_MEDIUM:
			// qui mdpi
			if (scaledWidth < 720) {
				scaled = 160;
			} else {
				scaled = 320;
			}
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			// qui xxhdpi
			scaled = 320;

			break;
		case DisplayMetrics.DENSITY_LOW:
			// ldpi

			if (scaledWidth < scaledHeight) {
				scaled = 220;
			} else {
				scaled = 180;

			}
			break;
		case DisplayMetrics.DENSITY_HIGH:
			// hdpi

			if (scaledWidth < scaledHeight) {
				scaled = 200;
			} else {
				scaled = 160;
			}

			break;
		case DisplayMetrics.DENSITY_XHIGH:
			// xhdpi

			if (scaledWidth < scaledHeight) {
				scaled = 240;
			} else {
				scaled = 200;
			}
			break;

		}
		// fine misure schermo

		/** Carico le immagini da scalare **/
		Drawable[] immagini = {
				getResources().getDrawable(R.drawable.arrow_down),
				getResources().getDrawable(R.drawable.target),
				getResources().getDrawable(R.drawable.bussola),
				getResources().getDrawable(R.drawable.casa),
				getResources().getDrawable(R.drawable.car),
				getResources().getDrawable(R.drawable.farmacia),
				getResources().getDrawable(R.drawable.fungo),
				getResources().getDrawable(R.drawable.pesce),
				getResources().getDrawable(R.drawable.sdraio),
				getResources().getDrawable(R.drawable.satellite_ico),
				getResources().getDrawable(R.drawable.antenna_ico),
				getResources().getDrawable(R.drawable.search),
				getResources().getDrawable(R.drawable.map) };

		// Index i here matches index i in immagini. The setImageDrawable calls below depend on
		// that order: 0 arrow, 1 target, 2 compass, 3 to 8 categories, 9 and 10 provider icons, 11
		// search, 12 map.
		Drawable[] immagini_scalate = { null, null, null, null, null, null,
				null, null, null, null, null, null, null };

		for (int i = 0; i < immagini_scalate.length; i++) {
			Drawable dr = immagini[i];
			// Integer arithmetic truncates: 64*220/320 is exactly 44, while odd results drop their
			// fraction. A drawable with zero intrinsic size stays null in immagini_scalate.
			if (dr.getIntrinsicWidth() != 0 && dr.getIntrinsicHeight() != 0)
				immagini_scalate[i] = ScalaImagine.getImagine(dr,
						(dr.getIntrinsicWidth() * scaled) / dividi,
						(dr.getIntrinsicHeight() * scaled) / dividi);

		}
		// tasti
		salva = (Button) findViewById(R.id.button_salva);
		cerca = (ImageButton) findViewById(R.id.button_cerca);
		cerca.setImageDrawable(immagini_scalate[11]);
		mappa = (ImageButton) findViewById(R.id.imageButtonMappa);
		mappa.setImageDrawable(immagini_scalate[12]);

		wait = (TextView) findViewById(R.id.text_wait);
		txt_data = (TextView) findViewById(R.id.text_data);
		txt_posizione = (TextView) findViewById(R.id.textViewPosizione);
		distanza = (TextView) findViewById(R.id.text_distanza);
		pubblicita = (TextView) findViewById(R.id.textachword);
		im_freccia = (ImageView) findViewById(R.id.imageView1);
		im_freccia.setImageDrawable(immagini_scalate[0]);
		im_target = (ImageView) findViewById(R.id.image_target);
		im_target.setImageDrawable(immagini_scalate[1]);
		im_bussola = (ImageView) findViewById(R.id.imageViewBussola);
		im_bussola.setImageDrawable(immagini_scalate[2]);
		mProgress = (ProgressBar) findViewById(R.id.progressBar1);
		this.locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		sm = (SensorManager) getSystemService(SENSOR_SERVICE);

		webView = (WebView) findViewById(R.id.webView1);
		frame = (FrameLayout) findViewById(R.id.frame_web);
		frame_lat = (FrameLayout) findViewById(R.id.frame_lat);
		miosensor = sm.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		home = (ImageButton) findViewById(R.id.imageButtonCasa);
		home.setImageDrawable(immagini_scalate[3]);
		car = (ImageButton) findViewById(R.id.imageButtonCar);
		car.setImageDrawable(immagini_scalate[4]);
		farma = (ImageButton) findViewById(R.id.imageButtonFarma);
		farma.setImageDrawable(immagini_scalate[5]);
		funghi = (ImageButton) findViewById(R.id.imageButtonFungo);
		funghi.setImageDrawable(immagini_scalate[6]);
		pesce = (ImageButton) findViewById(R.id.imageButtonPesce);
		pesce.setImageDrawable(immagini_scalate[7]);
		sdraio = (ImageButton) findViewById(R.id.imageButtonSdraio);
		sdraio.setImageDrawable(immagini_scalate[8]);
		im_home = (ImageView) findViewById(R.id.image_home);
		im_home.setImageDrawable(immagini_scalate[3]);
		im_car = (ImageView) findViewById(R.id.image_car);
		im_car.setImageDrawable(immagini_scalate[4]);
		im_farma = (ImageView) findViewById(R.id.image_farma);
		im_farma.setImageDrawable(immagini_scalate[5]);
		im_funghi = (ImageView) findViewById(R.id.image_fungo);
		im_funghi.setImageDrawable(immagini_scalate[6]);
		im_pesce = (ImageView) findViewById(R.id.image_pesce);
		im_pesce.setImageDrawable(immagini_scalate[7]);
		im_sdraio = (ImageView) findViewById(R.id.image_sdraio);
		im_sdraio.setImageDrawable(immagini_scalate[8]);
		gps_ico = (ImageView) findViewById(R.id.imageViewGps);
		gps_ico.setImageDrawable(immagini_scalate[9]);
		antenna_ico = (ImageView) findViewById(R.id.imageViewAntenna);
		antenna_ico.setImageDrawable(immagini_scalate[10]);
		paint = new Paint();

		paint.setColor(Color.parseColor("#CD5C5C"));
		layoutPrincipale = (RelativeLayout) findViewById(R.id.mainLayou);

		// With connectivity, the web panel loads GestioneWeb.indirizzoWeb and the offline text is
		// hidden. Without it, the ad layout and the WebView are hidden and the pubblicita text is
		// shown instead.
		if (Controllo.controllaInternet()) {
			webView.setVisibility(View.VISIBLE);
			pubblicita.setVisibility(View.INVISIBLE);
			webView.setWebViewClient(new MyWebViewClient());
			webView.loadUrl(GestioneWeb.indirizzoWeb());

			// The first touch swaps in Client, so the start page loads inside the WebView but
			// links tapped later open in an external viewer. Returning false lets the WebView
			// still handle the touch.
			webView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					webView.setWebViewClient(new Client());
					return false;
				}
			});

		} else {
			layout.setVisibility(View.INVISIBLE);
			webView.setVisibility(View.INVISIBLE);
			pubblicita.setVisibility(View.VISIBLE);
		}

		// onPause e onStop annullano questo avvio ritardato; onResume lo riprogramma
		// finche' primaVolta non e' impostato
		handler_in = new Handler();
		// After the delay the runnable sets primaVolta and calls onResume directly; that second
		// pass registers the sensor and the network provider.
		runnable_in = new Runnable() {

			@Override
			public void run() {
				primaVolta = true;
				onResume();
			}
		};
		handler_in.postDelayed(runnable_in, secondiIniziali);

		// When GPS is off, the "abilita" dialog offers the settings or closes the activity. The
		// no-fix timer is started only when GPS is on.
		isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (!isGPSEnabled) {
			titolo = getString(R.string.attivaGps);
			testo = getString(R.string.messaggioAttivaGps);

			alertDialogAbilita(titolo, testo, "abilita");
		}
		if (isGPSEnabled) {
			lancia_handler();
		}

		// The six category buttons share one pattern. A tap sets scelta, then either concludi runs
		// directly or, if the last fix is less precise than precisione_minima, the
		// "attenzione_leggi" dialog runs concludi on Continue.
		home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scelta = "home";

				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();

			}
		});
		// A long press loads the stored point for the category and opens Coordinate with its data.
		home.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scelta = "home";
				leggi();

				lanciaCoordinate();

				return false;
			}
		});

		car.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scelta = "car";

				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();
			}
		});
		car.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scelta = "car";
				leggi();

				lanciaCoordinate();

				return false;
			}
		});

		farma.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scelta = "farma";
				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();
			}
		});
		farma.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scelta = "farma";
				leggi();

				lanciaCoordinate();

				return false;
			}
		});

		funghi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scelta = "funghi";
				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();

			}
		});
		funghi.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scelta = "funghi";
				leggi();

				lanciaCoordinate();

				return false;
			}
		});
		pesce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				scelta = "pesce";

				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();
			}
		});
		pesce.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				scelta = "pesce";
				leggi();

				lanciaCoordinate();

				return false;
			}
		});
		sdraio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scelta = "sdraio";

				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_leggi");

				}

				else
					concludi();
			}
		});
		sdraio.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				scelta = "sdraio";
				leggi();
				lanciaCoordinate();
				return false;
			}
		});
		// Clearing interruttore stops calcolo from toggling the arrow and target until a category
		// is concluded again. The panel then lists only the categories that have stored points.
		cerca.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				interruttore = false;
				leggiCategorie();
				finestre_cerca();
			}
		});

		mappa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();

			}
		});

		// finestre_salva hides the category buttons and clearing no_salva arms saving; the
		// category grid then follows, directly or after the "attenzione_salva" warning.
		salva.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				finestre_salva();
				no_salva = false;

				if (Float.valueOf(precisione) > precisione_minima) {
					titolo = getString(R.string.attenzione) + " " + precisione;
					testo = getString(R.string.messaggioAttenzione);
					alertDialogAbilita(titolo, testo, "attenzione_salva");

				}

				else
					dialog_home();

			}
		});

		ascoltoGps = new LocationListener() {
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			public void onProviderEnabled(String provider) {
			}

			public void onProviderDisabled(String provider) {
			}

			public void onLocationChanged(Location location) {
				location_gps = location;

				// Only on the first fix: load the point for the current scelta, show the stored
				// categories and switch from the waiting screen. location_dest is created as a
				// copy of this fix so that later setLatitude calls have an object to change.
				if (primo_fix == 1) {

					leggi();
					leggiCategorie();
					finestre();
					primo_fix = 0;
					location_dest = new Location(location);

				}
				latitudine = location.getLatitude();
				longitudine = location.getLongitude();
				precisione = String.valueOf(location.getAccuracy());
				// Distance and bearing are updated only while a stored point exists for scelta.
				if (!locateIsEmpty) {
					/**
					 * Calcoliamo distanza e angolo
					 * 
					 */

					calcolo();

				}
				// Any fix cancels the pending no-satellite dialog; lancia_handler posts a new one
				// on each onResume.
				if (handler != null)
					handler.removeCallbacks(runnable);

				finestre();
				latitudine = location.getLatitude();
				longitudine = location.getLongitude();

				// The icon and label show which provider gave this fix and its accuracy.
				if (location.getProvider().equalsIgnoreCase(
						LocationManager.NETWORK_PROVIDER)) {
					gps_ico.setVisibility(View.INVISIBLE);
					antenna_ico.setVisibility(View.VISIBLE);
					txt_posizione.setVisibility(View.VISIBLE);
					txt_posizione.setText("W/N "
							+ getString(R.string.approssimazione) + " "
							+ location.getAccuracy());

				} else if (location.getProvider().equalsIgnoreCase(
						LocationManager.GPS_PROVIDER)) {
					gps_ico.setVisibility(View.VISIBLE);
					antenna_ico.setVisibility(View.INVISIBLE);
					txt_posizione.setVisibility(View.VISIBLE);
					txt_posizione.setText("GPS "
							+ getString(R.string.approssimazione) + " "
							+ location.getAccuracy());

				}
				// The layout reports zero size until it has been measured, so no bitmap is built
				// before then. A full-size bitmap is allocated on each fix.
				if (layoutPrincipale.getMeasuredWidth() != 0
						&& layoutPrincipale.getMeasuredHeight() != 0) {
					bg = Bitmap.createBitmap(layoutPrincipale.getMeasuredWidth(),
							layoutPrincipale.getMeasuredHeight(),
							Bitmap.Config.ARGB_8888);
					canvas = new Canvas(bg);
					// The circle has radius accuracy*2 px and is drawn only when the target lies
					// inside the accuracy radius and is close. With accuracy 12 and dist 8 the
					// radius is 24 px; with accuracy 12 and dist 20 the circle has radius 0,
					// leaving only the plain colour.
					if ((location.getAccuracy() < precisione_minima)
							&& (location.getAccuracy() > dist)
							&& (dist < 50.0d)) {
						canvas.drawColor(coloreSfondo);
						canvas.drawCircle(layoutPrincipale.getMeasuredWidth() / 2,
								layoutPrincipale.getMeasuredHeight() / 2,
								(location.getAccuracy() * 2), paint);

						layoutPrincipale.setBackgroundDrawable(new BitmapDrawable(bg));
					} else {
						canvas.drawColor(coloreSfondo);
						canvas.drawCircle(layoutPrincipale.getMeasuredWidth() / 2,
								layoutPrincipale.getMeasuredHeight() / 2, 0, paint);

						layoutPrincipale.setBackgroundDrawable(new BitmapDrawable(bg));
					}
				}

			}
		};

	}

	private void lancia_handler() {
		// Each call makes a new Handler and Runnable and stores them in the fields that onPause,
		// onStop and onLocationChanged cancel.
		handler = new Handler();

		runnable = new Runnable() {

			@Override
			public void run() {
				try {

					AlertDialog.Builder builder1 = new AlertDialog.Builder(
							context);
					builder1.setCancelable(false);
					builder1.setTitle(getString(R.string.no_satelliti));
					// The message adds a request to turn on wireless positioning only when the
					// network provider is disabled.
					if (isNetworkEnabled == true) {
						builder1.setMessage(getString(R.string.messaggio_no_satelliti));
					} else {
						builder1.setMessage(getString(R.string.messaggio_no_satelliti)
								+ "\n " + getString(R.string.attivaWireless));
					}

					builder1.setPositiveButton(getString(R.string.chiudi),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Closing the dialog ends the activity.
									finish();
								}
							});
					if (isNetworkEnabled == false) {
						builder1.setNeutralButton(
								getString(R.string.si_attiva),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);

										context.startActivity(intent);

									}
								});

					}
					builder1.setNegativeButton(getString(R.string.continua),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
								}
							});

					// mProgress is hidden by finestre on the first fix, so the dialog appears only
					// while the app is still waiting for a position.
					if (mProgress.getVisibility() == View.VISIBLE) {
						dialog = builder1.create();
						dialog.show();
					}
				} catch (Exception e) {
					// An exception while building or showing the dialog is printed and not passed
					// on.
					e.printStackTrace();
				}
			}
		};
		handler.postDelayed(runnable, secondiNoGps);

	}

	private void concludi() {
		// interruttore lets calcolo switch between arrow and target. location_dest is created by
		// the first fix, so this needs a fix to have arrived.
		interruttore = true;
		leggi();

		location_dest.setLatitude(latitudine_salv);
		location_dest.setLongitude(longitudine_salv);
		calcolo();

		frame_lat.setVisibility(View.INVISIBLE);
		cerca.setVisibility(View.VISIBLE);
		mappa.setVisibility(View.VISIBLE);

	}

	private void leggi() {

		// Returns the stored record for scelta, or null when none exists.
		Locate locate = DataBase.leggi(scelta);
		if (locate == null) {
			locateIsEmpty = true;

			// With no record, the target and distance are hidden and the no_point text takes their
			// place.
			im_target.setVisibility(View.INVISIBLE);

			txt_data.setText((getResources().getString(R.string.no_point)));
			distanza.setVisibility(View.INVISIBLE);

		} else {

			// Only the icon of the current category stays visible. The record's note becomes
			// precisione_salv, which lanciaCoordinate passes on.
			icon_inv();
			distanza.setVisibility(View.VISIBLE);
			locateIsEmpty = false;
			_id = locate.getId();
			latitudine_salv = locate.getLatitudine();
			longitudine_salv = locate.getLongitudine();
			precisione_salv = locate.getNote();
			data_dest = locate.getDate();

			messaggio = getString(R.string.punto_salvato);
			txt_data.setText(messaggio + " " + data_dest);

		}

	}

	/**
	 * All six small icons are hidden first. Only the icon for scelta is shown again, with a
	 * listener that reloads the point and opens Coordinate; that listener is set again on every
	 * call.
	 */
	private void icon_inv() {
		im_home.setVisibility(View.INVISIBLE);
		im_car.setVisibility(View.INVISIBLE);
		im_farma.setVisibility(View.INVISIBLE);
		im_funghi.setVisibility(View.INVISIBLE);
		im_pesce.setVisibility(View.INVISIBLE);
		im_sdraio.setVisibility(View.INVISIBLE);
		if (scelta.equals("home")) {
			im_home.setVisibility(View.VISIBLE);
			im_home.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});
		}
		if (scelta.equals("car")) {
			im_car.setVisibility(View.VISIBLE);
			im_car.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});
		}
		if (scelta.equals("funghi")) {
			im_funghi.setVisibility(View.VISIBLE);
			im_funghi.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});

		}
		if (scelta.equals("farma")) {
			im_farma.setVisibility(View.VISIBLE);
			im_farma.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});
		}
		if (scelta.equals("pesce")) {
			im_pesce.setVisibility(View.VISIBLE);
			im_pesce.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});
		}
		if (scelta.equals("sdraio")) {
			im_sdraio.setVisibility(View.VISIBLE);
			im_sdraio.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					leggi();
					lanciaCoordinate();
				}
			});

		}

	}

	private void leggiCategorie() {

		// Buttons are only made visible here, never hidden; finestre_salva hides them. When the
		// list is empty, nothing changes, not even the text.
		if (!DataBase.leggiCategorie().isEmpty()) {

			List<String> lista = DataBase.leggiCategorie();
			txt_data.setText((getResources().getString(R.string.cerca)));

			for (int i = 0; i < lista.size(); i++) {
				if (lista.get(i).equals("home"))
					home.setVisibility(View.VISIBLE);
				if (lista.get(i).equals("car"))
					car.setVisibility(View.VISIBLE);
				if (lista.get(i).equals("farma"))
					farma.setVisibility(View.VISIBLE);
				if (lista.get(i).equals("funghi"))
					funghi.setVisibility(View.VISIBLE);
				if (lista.get(i).equals("pesce"))
					pesce.setVisibility(View.VISIBLE);
				if (lista.get(i).equals("sdraio"))
					sdraio.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * finestre
	 */

	private void finestre() {

		// Switches from the waiting or web screen to the main view. Hiding mProgress here is what
		// stops the no-satellite dialog from appearing later.
		salva.setVisibility(View.VISIBLE);
		txt_data.setVisibility(View.VISIBLE);
		frame.setVisibility(View.INVISIBLE);
		pubblicita.setVisibility(View.INVISIBLE);
		webView.setVisibility(View.INVISIBLE);
		wait.setVisibility(View.INVISIBLE);
		mProgress.setVisibility(View.INVISIBLE);
		im_bussola.setVisibility(View.VISIBLE);
	}

	private void finestre_salva() {
		// Hides all six category buttons while the user picks where to save.
		txt_data.setText(getString(R.string.salvaNew));
		home.setVisibility(View.INVISIBLE);
		car.setVisibility(View.INVISIBLE);
		farma.setVisibility(View.INVISIBLE);
		funghi.setVisibility(View.INVISIBLE);
		pesce.setVisibility(View.INVISIBLE);
		sdraio.setVisibility(View.INVISIBLE);

	}

	private void finestre_cerca() {
		// Opens the category panel and hides the search and map buttons, the distance, the icons,
		// the arrow and the target until a category is concluded.
		frame_lat.setVisibility(View.VISIBLE);
		cerca.setVisibility(View.INVISIBLE);
		mappa.setVisibility(View.INVISIBLE);
		distanza.setVisibility(View.INVISIBLE);
		im_home.setVisibility(View.INVISIBLE);
		im_car.setVisibility(View.INVISIBLE);
		im_farma.setVisibility(View.INVISIBLE);
		im_funghi.setVisibility(View.INVISIBLE);
		im_pesce.setVisibility(View.INVISIBLE);
		im_sdraio.setVisibility(View.INVISIBLE);
		im_freccia.setVisibility(View.INVISIBLE);
		im_target.setVisibility(View.INVISIBLE);
	}

	// end finestre

	private void calcolo() {

		// Both location_gps and location_dest must be set, so this runs only after the first fix.
		dist = Calcolo.getDistanza(location_gps, location_dest);
		ang = Calcolo.getBearing(location_gps, location_dest);

		if (interruttore) {

			// Below 5 the target icon replaces the arrow.
			if (dist < 5) {
				im_freccia.setVisibility(View.INVISIBLE);
				im_target.setVisibility(View.VISIBLE);
			} else {
				im_freccia.setVisibility(View.VISIBLE);
				im_target.setVisibility(View.INVISIBLE);
			}
		}

		messaggio = getString(R.string.distanza);

		DecimalFormat formatoKm = new DecimalFormat("#.#");

		// For example, 742.6 is shown as "mt. 743", and 12345 as "km. 12.3" because the pattern
		// "#.#" keeps one decimal place. 2000 becomes "km. 2" since "#" drops a trailing zero.
		if (dist < 1000)
			distanza.setText(messaggio + " mt. " + Math.round(dist));
		else
			distanza.setText(messaggio + " km. " + formatoKm.format(dist / 1000));

	}

	private void salva_ok() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

		// set dialog message
		alertDialogBuilder
				.setMessage(getResources().getString(R.string.salvaNew))
				.setCancelable(false)
				.setPositiveButton(getString(R.string.salva),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								// Hours and minutes are not zero-padded, so 9:05 is stored as
								// "9:5" after the date.
								Date date = new Date();

								DateFormat dateFormat = android.text.format.DateFormat
										.getDateFormat(getApplicationContext());

								data_dest = dateFormat.format(date) + " "
										+ date.getHours() + ":"
										+ date.getMinutes();

								// By the time Save is pressed, the leggi that follows salva_ok in
								// dialog_home has loaded _id and locateIsEmpty for the new scelta;
								// both are passed here along with the current position.
								DataBase.writeToFile(_id, latitudine,
										longitudine, data_dest, scelta, "",
										locateIsEmpty);

								// Reloading puts the saved point into latitudine_salv, so the
								// arrow aims at the spot just stored.
								leggi();
								location_dest.setLatitude(latitudine_salv);
								location_dest.setLongitude(longitudine_salv);
								if (!locateIsEmpty) {

									interruttore = true;
									calcolo();

								}
								messaggio = getString(R.string.punto_salvato);
								Toast.makeText(context, messaggio,
										Toast.LENGTH_LONG).show();
								leggiCategorie();
								txt_data.setText(messaggio + " " + data_dest);
								frame_lat.setVisibility(View.INVISIBLE);
								cerca.setVisibility(View.VISIBLE);
								mappa.setVisibility(View.VISIBLE);

							}
						})
				.setNegativeButton(getString(R.string.annulla),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Cancel reopens the category panel without writing anything.
								leggiCategorie();
								finestre_cerca();
							}
						});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	private void startAds() {
		// Adds a banner to the layout; setTesting(false) asks for live ads.
		adMobView = new AdView(this, AdSize.BANNER, ADMOB_ID);
		layout.addView(adMobView);
		adMobRequest = new AdRequest();
		adMobRequest.setTesting(false);
		adMobView.loadAd(adMobRequest);
	}

	private void dialog_home() {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.categorydialog,
				(ViewGroup) findViewById(R.id.layout_root));
		// Grid positions 0 to 5 map, in the order of the switch below, to home, car, farma,
		// funghi, pesce and sdraio; any other position leaves scelta unchanged.
		GridView gridview = (GridView) layout.findViewById(R.id.gridview);
		gridview.setAdapter(new ImageAdapter(context));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				switch (position) {
				case 0:
					scelta = "home";
					// salva_ok only shows its dialog and returns. The save happens later on its
					// Save button, and no_salva is reset right away so later picks only display
					// the point.
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				case 1:
					scelta = "car";
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				case 2:
					scelta = "farma";
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				case 3:
					scelta = "funghi";
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				case 4:
					scelta = "pesce";
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				case 5:
					scelta = "sdraio";
					if (!no_salva) {
						salva_ok();
						no_salva = true;
					}
					break;
				}
				// Runs right away, even while the save dialog is still open, so the point shown is
				// the one stored before any new save.
				leggi();
				location_dest.setLatitude(latitudine_salv);
				location_dest.setLongitude(longitudine_salv);
				if (!locateIsEmpty)
					calcolo();

				// dialog refers to the dialog built below; this listener runs only after that
				// assignment.
				dialog.dismiss();
				finestre();

			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(false);

		builder.setView(layout);

		dialog = builder.create();
		dialog.show();

	}

	/**
	 * Clears primaVolta, so the next onResume registers the sensor and network only after the
	 * start-up delay. cosaFare selects the buttons: "abilita" opens settings or closes,
	 * "attenzione_salva" and "attenzione_leggi" confirm a low-accuracy action, and "mappe" only
	 * dismisses.
	 */
	private void alertDialogAbilita(String titolo, String testo, String cosaFare) {
		primaVolta = false;

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(titolo);

		alertDialog.setMessage(testo);
		if (cosaFare.equalsIgnoreCase("abilita")) {

			alertDialog.setPositiveButton(getString(R.string.si_attiva),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// apre le impostazioni di localizzazione
							Intent intent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);

							context.startActivity(intent);

						}
					});

			alertDialog.setNegativeButton(getString(R.string.chiudi),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							finish();

						}
					});
		}
		// Area attenzione se presente un valore elevato in precisione
		else if (cosaFare.equalsIgnoreCase("attenzione_salva")) {

			alertDialog.setPositiveButton(getString(R.string.salva),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog_home();

						}
					});

			alertDialog.setNegativeButton(getString(R.string.annulla),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							leggiCategorie();

						}
					});
		} else if (cosaFare.equalsIgnoreCase("attenzione_leggi")) {

			alertDialog.setPositiveButton(getString(R.string.continua),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							concludi();

						}
					});
		} else if (cosaFare.equalsIgnoreCase("mappe")) {

			alertDialog.setPositiveButton(getString(R.string.continua),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}
		// Showing Alert Message
		alertDialog.show();

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Sending the position is disabled while latitudine is still 0, its value before any fix.
		if (latitudine == 0)
			menu.findItem(R.id.itemInviaPosizione).setEnabled(false);
		else
			menu.findItem(R.id.itemInviaPosizione).setEnabled(true);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// ScegliSpedizione builds the intent from the current position: mode 1 for
		// itemInviaPosizione and 2 for itemConsiglia.
		ScegliSpedizione invia = new ScegliSpedizione(this);
		switch (item.getItemId()) {
		case R.id.itemBack:

			showDialogBack();
			break;
		case R.id.itemInviaPosizione:
			startActivity(invia.scegli(latitudine, longitudine, 1));
			break;
		case R.id.itemConsiglia:
			startActivity(invia.scegli(latitudine, longitudine, 2));
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts analytics tracking for this activity; onStop stops it.
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStart(this);
	}

	/**
	 * Cancels the pending no-fix runnable and, while primaVolta is unset, restarts the start-up delay
	 * before registering again. With minTime and minDistance of 0, GPS delivers every update. Once a
	 * category is chosen, resuming recomputes its distance through concludi.
	 */
	@Override
	public void onResume() {

		super.onResume();
		// Any pending start-up runnable is dropped. It is posted again only while primaVolta is
		// unset, so the delay restarts on each resume until it has run once.
		if (handler_in != null) {
			handler_in.removeCallbacks(runnable_in);
			if (!primaVolta)
				handler_in.postDelayed(runnable_in, secondiIniziali);
		}
		if (handler != null)
			handler.removeCallbacks(runnable);
		if (primaVolta) {
			isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			sm.registerListener(this, miosensor,
					SensorManager.SENSOR_DELAY_NORMAL);

			if (isNetworkEnabled) {

				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 0, 0, ascoltoGps);
			}

		}

		// GPS is registered on every resume where it was found enabled, without waiting for the
		// start-up delay.
		if (isGPSEnabled) {
			locationManager.requestLocationUpdates(
					LocationManager.GPS_PROVIDER, 0, 0, ascoltoGps);
		}
		// Restarts the 25 s no-fix timer; a fix arriving before then cancels it.
		lancia_handler();
		if (!scelta.equals("")) {
			concludi();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops all updates and both timers. primaVolta keeps its value, so the next resume
		// registers at once, unless a dialog from alertDialogAbilita has cleared it.
		locationManager.removeUpdates(ascoltoGps);
		if (handler_in != null)
			handler_in.removeCallbacks(runnable_in);
		if (handler != null)
			handler.removeCallbacks(runnable);
		sm.unregisterListener(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker easyTracker = EasyTracker.getInstance(this);
		easyTracker.activityStop(this);
		// Repeats the cleanup of onPause, so the listeners are detached after either call.
		if (handler_in != null)
			handler_in.removeCallbacks(runnable_in);
		if (handler != null)
			handler.removeCallbacks(runnable);
		locationManager.removeUpdates(ascoltoGps);
		sm.unregisterListener(this);
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	private void showDialog() {
		// The chosen label is matched against these strings to pick Tipo: normale 0, satellitare
		// 1, terreno 2, ibrido 3. Mappa receives the stored point's coordinates, not the current
		// position.
		final CharSequence[] items = { getString(R.string.normale),
				getString(R.string.satellitare), getString(R.string.terreno),
				getString(R.string.ibrido) };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getText(R.string.segliMappa));
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						Intent intent = new Intent(context, Mappa.class);
						intent.putExtra("lat", latitudine_salv);
						intent.putExtra("lon", longitudine_salv);
						intent.putExtra("Tipo", 0);
						if (getString(R.string.normale).equals(
								items[which])) {
							intent.putExtra("Tipo", 0);

							startActivity(intent);
						} else if (getString(
								R.string.satellitare).equals(items[which])) {
							intent.putExtra("Tipo", 1);

							startActivity(intent);
						} else if (getString(
								R.string.terreno).equals(items[which])) {
							intent.putExtra("Tipo", 2);

							startActivity(intent);
						} else if (getString(
								R.string.ibrido).equals(items[which])) {
							intent.putExtra("Tipo", 3);

							startActivity(intent);
						}
					}
				});
		builder.show();
	}

	private void showDialogBack() {
		// Picking a colour repaints the background at once and sets coloreSfondo, which the next
		// fix uses to redraw the bitmap.
		final CharSequence[] items = { "RED", "GREEN", "BLUE" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.cambiaSfondo));
		builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setSingleChoiceItems(items, -1,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if ("RED".equals(items[which])) {
							coloreSfondo = Color.RED;
						} else if ("GREEN".equals(items[which])) {
							coloreSfondo = Color.GREEN;
						} else if ("BLUE".equals(items[which])) {
							coloreSfondo = Color.BLUE;
						}
						layoutPrincipale.setBackgroundColor(coloreSfondo);
					}
				});
		builder.show();
	}

	/**
	 * Ruota turns the sensor event and bearing into the arrow angle gradiFreccia and the compass
	 * angle gradiBussola. The animations last 1 ms with fillAfter, so the views stay at the new
	 * angle. gradiFrecciaPrima and gradiBussolaPrima keep it as the start of the next event.
	 * A hidden view has its animation cleared.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {

		synchronized (this) {
			gradiFreccia = Ruota.getGradiFreccia(event, ang);
			gradiBussola = Ruota.getGradiBussola(event, ang);
			RotateAnimation rotazioneBussola = new RotateAnimation(gradiBussolaPrima,
					gradiBussola, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotazioneBussola.setInterpolator(new LinearInterpolator());
			rotazioneBussola.setDuration(1);
			rotazioneBussola.setFillAfter(true);
			RotateAnimation rotazioneFreccia = new RotateAnimation(gradiFrecciaPrima,
					gradiFreccia, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rotazioneFreccia.setInterpolator(new LinearInterpolator());

			rotazioneFreccia.setDuration(1);

			rotazioneFreccia.setFillAfter(true);

			// Each view starts its animation from the previous angle only if it is visible.
			if (im_freccia.getVisibility() == View.VISIBLE)
				im_freccia.startAnimation(rotazioneFreccia);
			else
				im_freccia.clearAnimation();
			if (im_bussola.getVisibility() == View.VISIBLE)
				im_bussola.startAnimation(rotazioneBussola);
			else
				im_bussola.clearAnimation();
			gradiFrecciaPrima = gradiFreccia;
			gradiBussolaPrima = gradiBussola;

		}
	}

	/**
	 * Shared title and text slots filled just before each alertDialogAbilita call.
	 */
	private String titolo;
	private String testo;
	private Button salva;
	private ImageButton cerca;
	/**
	 * Latest dialog created by lancia_handler or dialog_home; the grid listener dismisses through
	 * it.
	 */
	private Dialog dialog;
	private ImageButton home;
	private ImageButton car;
	private ImageButton farma;
	private ImageButton funghi;
	private ImageButton pesce;
	private ImageButton sdraio;
	/**
	 * When true, calcolo toggles the arrow and target. concludi and the save path set it, and the
	 * search button clears it.
	 */
	private boolean interruttore = false;
	/**
	 * handler and runnable run the no-satellite timer; handler_in and runnable_in run the start-up
	 * delay.
	 */
	private Handler handler, handler_in;
	private Runnable runnable, runnable_in;
	private ImageButton mappa;
	private Paint paint;
	/**
	 * Rebuilt on each fix that arrives after layout.
	 */
	private Bitmap bg;
	private Canvas canvas;
	/**
	 * Sampled in onCreate, and again in onResume once primaVolta is set.
	 */
	private boolean isGPSEnabled, isNetworkEnabled;
	/**
	 * Set by the start-up runnable and cleared by alertDialogAbilita; it gates the sensor and
	 * network registration in onResume.
	 */
	private boolean primaVolta = false;

	private void lanciaCoordinate() {
		// Sends the data loaded by the last leggi, so callers run leggi first; "from" is always 1
		// here.
		Intent coord = new Intent(context, Coordinate.class);
		coord.putExtra("latitudine", latitudine_salv);
		coord.putExtra("longitudine", longitudine_salv);
		coord.putExtra("from", 1);
		coord.putExtra("_id", _id);
		coord.putExtra("data_dest", data_dest);
		coord.putExtra("scelta", scelta);
		coord.putExtra("precisione", precisione_salv);
		startActivity(coord);

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false lets the WebView load each link itself.
			return false;
		}

	}

	private class Client extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every URL is handed to an ACTION_VIEW intent, and returning true keeps the WebView
			// from loading it too.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			return true;
		}
	}
}
