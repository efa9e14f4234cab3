/*
 * Shows one drug's information leaflet and lets the user mark it as a favourite, on top of the
 * navigation and search inherited from MainActivity. Each onResume starts LongOperation. Its
 * onPreExecute opens the progress dialog, and its background step calls popola, which posts the
 * real work to the UI thread. popola picks a drug position and calls aggiorna, which either
 * redraws the document cached in Server.xml or asks Server.getXML for it with type 0. Replies come
 * back through fromweb: type 0 goes to inseriscidalweb and type 1 goes to caricamessaggio. The
 * static fields Server.xml, Server.id, Server.toshare and Util.nomefarmaco are shared with other
 * screens.
 */
package quabevia.crizio.prontuariogratis;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("ShowToast")
public class Main extends MainActivity implements WebActivity {

	private AdView adView;
	Context context;
	SlidingMenu menu;

	/**
	 * Returns a new random UUID as a string on every call. onCreate stores it only while
	 * Server.Mcaddress is null, so the first value kept stays in place.
	 */
	public static String getMc() {

		return "" + UUID.randomUUID();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-locks the screen to portrait after every configuration change that reaches this
		// activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	RatingBar rbAr;
	/**
	 * -1 means no drug is loaded. The rating listener checks for it, and svuota restores it.
	 */
	private int idfarmaco = -1;
	Db db;
	/**
	 * Created in LongOperation.onPreExecute. It is dismissed by whichever path finishes first, and
	 * fromweb sets it back to null so later dismiss calls are skipped.
	 */
	ProgressDialog pd = null;
	/**
	 * Stops onResume from starting a second LongOperation while one is pending. onPostExecute
	 * clears it.
	 */
	boolean loading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This is set before super.onCreate because MainActivity.onCreate reads activeactivity to
		// set main; a value of 0 gives main = 0 there.
		Server.activeactivity = 0;
		Server.selectedtab = 0;
		super.onCreate(savedInstanceState);
		// super.onCreate inflated activity_main and bound its buttons. This call replaces that
		// layout with main, so every lookup below finds views in main.
		setContentView(R.layout.main);
		context = this;
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		menu = Util.getmenu(this);

		db = new Db(this);
		db.open();

		Util.nomefarmaco = "";
		if (Server.Mcaddress == null)
			Server.Mcaddress = getMc();
		rbAr = (RatingBar) findViewById(R.id.ratingBarMain);
		if (rbAr != null)
			rbAr.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating,
						boolean fromUser) {
					// fromUser filters out the setRating(1.0f) calls made in popola and
					// inseriscidalweb, so only the user's own taps write to the database.
					if (fromUser) {
						// Any rating above zero saves the drug under the current Util.nomefarmaco
						// name, and a rating of exactly 0 removes it. Both branches do nothing
						// while idfarmaco is -1.
						if (rating > 0 && idfarmaco != -1) {
							db.setPreferiti(Util.nomefarmaco, idfarmaco);
							Toast.makeText(getBaseContext(),
									"Farmaco aggiunto ai preferiti",
									Toast.LENGTH_LONG).show();
						}
						if (rating == 0 && idfarmaco != -1) {
							db.delPreferiti(idfarmaco);
							Toast.makeText(getBaseContext(),
									"Farmaco eliminato dai preferiti",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		// Only inseriscidalweb fills toshare. Without this reset, a screen that shows no drug would
		// still share the previously shown one.
		Server.toshare = "";
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only the first resume in a row starts the task. A resume that happens while loading is
		// true still resumes the ad.
		if (!loading) {
			loading = true;
			new LongOperation().execute(0);
		}
		// adView is assigned only inside popola, so it is null until popola has run once.
		if (adView != null)
			adView.resume();
	}

	/**
	 * Decides what to show from the intent extras. A "back" extra shows thanks and clears the
	 * screen. An "id" extra is parsed, and the literal "null" gives -1, so nothing loads and the
	 * dialog is dismissed. With no "id", Server.id is used, and any non-numeric value throws
	 * NumberFormatException. With no extras at all, the rating bar is hidden and the screen is
	 * cleared.
	 */
	public void popola() {
		runOnUiThread(new Runnable() {
			public void run() {
				Bundle extra = getIntent().getExtras();
				rbAr = (RatingBar) findViewById(R.id.ratingBarMain);
				if (extra != null) {
					if (extra.getString("back") != null) {
						Toast.makeText(getBaseContext(),
								R.string.grazie_della_segnalazione,
								Toast.LENGTH_LONG).show();
						svuota();
						messaggio();
					} else {
						int position;
						if (extra.getString("id") != null)
							if (extra.getString("id").compareTo("null") != 0) {
								position = Integer.parseInt(extra
										.getString("id"));
							} else
								position = -1;
						else
							position = Integer.parseInt(Server.id);
						// With a cached Server.xml, aggiorna has already run inseriscidalweb and
						// set idfarmaco by this point. When a request is sent instead, the
						// favourite check uses whatever idfarmaco held before. The star is only
						// ever set to 1 here, never cleared.
						if (position >= 0) {
							aggiorna(position);
							rbAr.setVisibility(View.VISIBLE);
							if (db.isPreferito(idfarmaco)) {
								rbAr.setRating(1.0f);
							}
						} else if (pd != null) {
							pd.dismiss();
						}
					}
				} else {
					rbAr.setVisibility(View.INVISIBLE);
					svuota();
					messaggio();
				}
				// A new ad request is sent each time popola runs, whichever branch was taken.
				adView = (AdView) findViewById(R.id.adView1);
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.loadAd(adRequest);
			}
		});
	}

	/**
	 * Asks for the main message (type 1) only when online; offline it dismisses the dialog. The
	 * rating bar is hidden either way.
	 */
	private void messaggio() {
		if (Util.isOnline(this)) {
			// Type 1 makes fromweb send the reply to caricamessaggio.
			Server.getXML(context, Server.StringStringMain(), this, 1);
		} else if (pd != null) {
			pd.dismiss();
		}
		findViewById(R.id.ratingBarMain).setVisibility(View.GONE);
	}

	/**
	 * Shows the server text in the title, or the R.string.main resource when the reply is null.
	 */
	private void caricamessaggio(String mainstring) {
		TextView tit = (TextView) findViewById(R.id.tit);
		tit.setVisibility(View.VISIBLE);
		tit.setText(mainstring == null ? getResources()
				.getString(R.string.main) : mainstring);
	}

	private void nomessaggio() {
		((TextView) findViewById(R.id.tit)).setVisibility(View.GONE);
	}

	/**
	 * Hides every leaflet section and the last-time button and resets the drug identity, but
	 * leaves their texts as they are. Because idfarmaco becomes -1, later star taps are ignored
	 * until a drug is loaded again.
	 */
	private void svuota() {
		nomessaggio();
		TextView t = (TextView) findViewById(R.id.tit);
		Util.nomefarmaco = "";
		idfarmaco = -1;
		TextView tsin = (TextView) findViewById(R.id.sin);
		Button b = ((Button) findViewById(R.id.ultimabutton));
		b.setVisibility(View.GONE);
		TextView indicazionidesc = (TextView) findViewById(R.id.indicazionidesc);
		TextView indicazionititle = (TextView) findViewById(R.id.indicazionititle);
		TextView avvertenzetitle = (TextView) findViewById(R.id.avvertenzetitle);
		TextView avvertenzedesc = (TextView) findViewById(R.id.avvertenzedesc);
		TextView posologiatitle = (TextView) findViewById(R.id.posologiatitle);
		TextView principititle = (TextView) findViewById(R.id.principititle);
		TextView effettititle = (TextView) findViewById(R.id.effettititle);
		TextView interazionititle = (TextView) findViewById(R.id.interazionititle);
		TextView effettidesc = (TextView) findViewById(R.id.effettidesc);
		TextView interazionidesc = (TextView) findViewById(R.id.interazionidesc);
		TextView principidesc = (TextView) findViewById(R.id.principidesc);
		TextView posologiadesc = (TextView) findViewById(R.id.posologiadesc);
		TextView controindicazionititle = (TextView) findViewById(R.id.controindicazionititle);
		TextView controindicazionidesc = (TextView) findViewById(R.id.controindicazionidesc);

		t.setVisibility(View.GONE);
		tsin.setVisibility(View.GONE);

		// indicazioni
		indicazionititle.setVisibility(View.GONE);
		indicazionidesc.setVisibility(View.GONE);

		// posologia
		posologiadesc.setVisibility(View.GONE);
		posologiatitle.setVisibility(View.GONE);

		// avvertenze
		avvertenzetitle.setVisibility(View.GONE);
		avvertenzedesc.setVisibility(View.GONE);

		// controindicazioni
		controindicazionidesc.setVisibility(View.GONE);
		controindicazionititle.setVisibility(View.GONE);

		// principi
		principidesc.setVisibility(View.GONE);
		principititle.setVisibility(View.GONE);

		// interazioni
		interazionidesc.setVisibility(View.GONE);
		interazionititle.setVisibility(View.GONE);

		// effetti indesiderati
		effettidesc.setVisibility(View.GONE);
		effettititle.setVisibility(View.GONE);

	}

	// metodi che non servono
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	// fine metodi che non servono
	private void inseriscidalweb(String xml) {

		// Draws one drug document. The XML is parsed, and for each result element the name, id and
		// the seven sections are filled in as plain text via Html.fromHtml. Each section is also
		// appended to Server.toshare, followed by a blank line. A null xml only shows a network
		// toast, and a document with zero results closes the screen.
		TextView t = (TextView) findViewById(R.id.tit);
		t.setTextColor(Color.RED);
		TextView tsin = (TextView) findViewById(R.id.sin);
		tsin.setTextColor(Color.BLACK);
		TextView indicazionidesc = (TextView) findViewById(R.id.indicazionidesc);
		indicazionidesc.setTextColor(Color.BLACK);
		TextView indicazionititle = (TextView) findViewById(R.id.indicazionititle);
		indicazionititle.setTextColor(Color.RED);
		TextView avvertenzetitle = (TextView) findViewById(R.id.avvertenzetitle);
		avvertenzetitle.setTextColor(Color.RED);
		TextView avvertenzedesc = (TextView) findViewById(R.id.avvertenzedesc);
		avvertenzedesc.setTextColor(Color.BLACK);
		TextView posologiatitle = (TextView) findViewById(R.id.posologiatitle);
		posologiatitle.setTextColor(Color.RED);
		TextView principititle = (TextView) findViewById(R.id.principititle);
		principititle.setTextColor(Color.RED);
		TextView effettititle = (TextView) findViewById(R.id.effettititle);
		effettititle.setTextColor(Color.RED);
		TextView interazionititle = (TextView) findViewById(R.id.interazionititle);
		interazionititle.setTextColor(Color.RED);
		TextView effettidesc = (TextView) findViewById(R.id.effettidesc);
		effettidesc.setTextColor(Color.BLACK);
		TextView interazionidesc = (TextView) findViewById(R.id.interazionidesc);
		interazionidesc.setTextColor(Color.BLACK);
		TextView principidesc = (TextView) findViewById(R.id.principidesc);
		principidesc.setTextColor(Color.BLACK);
		TextView posologiadesc = (TextView) findViewById(R.id.posologiadesc);
		posologiadesc.setTextColor(Color.BLACK);
		TextView controindicazionititle = (TextView) findViewById(R.id.controindicazionititle);
		controindicazionititle.setTextColor(Color.RED);
		TextView controindicazionidesc = (TextView) findViewById(R.id.controindicazionidesc);
		controindicazionidesc.setTextColor(Color.BLACK);
		Button b = ((Button) findViewById(R.id.ultimabutton));
		b.setText(getResources().getString(R.string.ultimavolta));

		// The document is cached before drawing, so a later aggiorna redraws it without a new
		// request.
		Server.xml = xml;
		// Each redraw, onResume's included, starts the shared text afresh.
		Server.toshare = "";

		if (xml != null) {
			Document doc = Server.XMLfromString(xml);
			int numResults = Server.numResults(doc);

			// When numResults is zero the screen finishes, after the "no information" text and
			// toast.
			if (numResults > 0) {

				posologiatitle.setText("Posologia");
				indicazionititle.setText("Indicazioni");
				avvertenzetitle.setText("Avvertenze");
				principititle.setText("Principio Attivo");
				effettititle.setText("Effetti indesiderati");
				controindicazionititle.setText("Contro Indicazioni");
				interazionititle.setText("Interazioni");

				NodeList nodes = null;

				if (doc != null) {
					nodes = doc.getElementsByTagName("result");
					// If there are several result elements, each one overwrites the views, so the
					// screen shows the last one while toshare holds all of them in order.
					for (int i = 0; i < nodes.getLength(); i++) {

						Element el = (Element) nodes.item(i);

						String temp = Server.getValue(el, "nome");

						temp = Html.fromHtml(temp).toString();
						tsin.setText(temp);
						Util.nomefarmaco = temp;
						Button b1 = ((Button) findViewById(R.id.ultimabutton));
						// The last-time button stays hidden. Its label becomes the ultimavolta
						// string, then the drug name, then " l'ultima volta?".
						b1.setVisibility(View.GONE);
						b1.setText(getResources().getString(R.string.ultimavolta)
								+ " " + temp + " l'ultima volta?");
						String id = Server.getValue(el, "id");
						Server.id = id;
						// Integer.parseInt throws NumberFormatException if the id text is not
						// numeric. Server.id keeps the same text, for popola's fallback.
						idfarmaco = Integer.parseInt(id);
						if (db.isPreferito(idfarmaco)) {
							rbAr.setRating(1.0f);
						}

						t.setText("Foglio Illustrativo");
						temp = Html.fromHtml(Server.getValue(el, "indicazioni"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						indicazionidesc.setText(temp);
						// Text shorter than three characters counts as empty and hides both title
						// and body. For example, "-" (length 1) is hidden while "No." (length 3)
						// is shown. This check is repeated for each of the seven sections.
						if (temp.length() < 3) {
							indicazionititle.setVisibility(View.GONE);
							indicazionidesc.setVisibility(View.GONE);
						}

						temp = Html.fromHtml(Server.getValue(el, "posologia"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						posologiadesc.setText(temp);
						if (temp.length() < 3) {
							posologiadesc.setVisibility(View.GONE);
							posologiatitle.setVisibility(View.GONE);
						}

						temp = Html.fromHtml(Server.getValue(el, "avvertenze"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						avvertenzedesc.setText(temp);
						if (temp.length() < 3) {
							avvertenzetitle.setVisibility(View.GONE);
							avvertenzedesc.setVisibility(View.GONE);
						}
						temp = Html.fromHtml(
								Server.getValue(el, "controindicazioni"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						controindicazionidesc.setText(temp);
						if (temp.length() < 3) {
							controindicazionidesc.setVisibility(View.GONE);
							controindicazionititle.setVisibility(View.GONE);
						}
						temp = Html.fromHtml(Server.getValue(el, "principi"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						principidesc.setText(temp);
						if (temp.length() < 3) {
							principidesc.setVisibility(View.GONE);
							principititle.setVisibility(View.GONE);
						}
						temp = Html.fromHtml(Server.getValue(el, "interazioni"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						interazionidesc.setText(temp);
						if (temp.length() < 3) {
							interazionidesc.setVisibility(View.GONE);
							interazionititle.setVisibility(View.GONE);
						}
						temp = Html.fromHtml(
								Server.getValue(el, "effetti_indesiderati"))
								.toString();
						Server.toshare = Server.toshare.concat(temp.concat("\n\n"));
						effettidesc.setText(temp);
						if (temp.length() < 3) {
							effettidesc.setVisibility(View.GONE);
							effettititle.setVisibility(View.GONE);
						}

					}
				}
			} else {
				tsin.setText("\nNon ci sono informazioni su questo farmaco");
				Toast t1 = Toast.makeText(getBaseContext(),
						"Non ci sono informazioni su questo farmaco",
						Toast.LENGTH_LONG);
				t1.show();
				finish();
			}
		} else {
			Toast t1 = Toast.makeText(getBaseContext(),
					"Problemi con internet", Toast.LENGTH_LONG);
			t1.show();
		}
		// A newline is always appended, whichever branch ran.
		tsin.setText(tsin.getText() + "\n");
		Server.xml = xml;
	}

	/**
	 * The position is used only when nothing is cached. With Server.xml already set, the cached
	 * document is redrawn whatever the position is, and the dialog is dismissed at once.
	 */
	public void aggiorna(int position) {
		if (Util.isOnline(this)) {
			if (Server.xml == null) {
				Server.getXML(context, Server.StringgetXMLid(position), this, 0);
			} else {
				inseriscidalweb(Server.xml);
				if (pd != null) {
					pd.dismiss();
				}
			}
		} else {
			Toast t1 = Toast.makeText(getBaseContext(),
					"Problemi con internet", Toast.LENGTH_LONG);
			t1.show();
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	@Override
	public void onPause() {
		if (adView != null)
			adView.pause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		super.onDestroy();
	}

	@Override
	public void fromweb(final String xml, final int type) {

		// Drawing is posted to the UI thread. Types other than 0 and 1 draw nothing but still
		// close the dialog.
		if (type == 0)
			runOnUiThread(new Runnable() {
				public void run() {
					inseriscidalweb(xml);

				}
			});
		else if (type == 1) {
			runOnUiThread(new Runnable() {
				public void run() {
					caricamessaggio(xml);

				}
			});
		}
		// This dismissal runs right after posting, so the dialog may close before the posted
		// drawing has run.
		if (pd != null) {
			pd.dismiss();
		}
		pd = null;
	}

	/**
	 * Only a parameter of 0 triggers popola. Any other value does nothing, and loading is still
	 * cleared afterwards.
	 */
	private class LongOperation extends AsyncTask<Integer, Void, String> {

		@Override
		protected String doInBackground(Integer... params) {
			// popola only posts a Runnable, so this step returns at once, and onPostExecute can
			// clear loading before that Runnable runs.
			if (params[0] == 0)
				popola();
			return ("");
		}

		@Override
		protected void onPostExecute(String result) {
			loading = false;
		}

		@Override
		protected void onPreExecute() {
			if (pd != null)
				pd.dismiss();
			// The dialog is not indeterminate and can be cancelled. Any dialog still open is
			// dismissed first, so only one is kept in pd.
			pd = ProgressDialog.show(context, null, "Cerco le informazioni...",
					false, true);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
	}

}
