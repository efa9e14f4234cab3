/*
 * Checks what each screen does with the local Backend's replies. This covers the drug leaflet in
 * Main and its unknown-drug case, the thanks message, favourites set through the rating bar,
 * reviews in Info, sending an experience from add, and suggestions and links in Informazioni.
 * Screens are opened through WithBackend, so each screen's request has already run and its reply
 * is on screen when the assertions start.
 */
package quabevia.crizio.prontuariogratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import backend.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ServerJobsTest extends WithBackend {

	@Test
	public void leafletShowsTheDrugAndHidesShortSections() {
		Main main = open(Main.class, "id", "2");
		// The name line ends in a newline. Sections with too little text are hidden, title and
		// body alike.
		assertEquals("Tossifin sciroppo\n", text(main, R.id.sin));
		assertEquals("Tosse secca e irritativa.", text(main, R.id.indicazionidesc));
		assertEquals(View.VISIBLE, main.findViewById(R.id.indicazionidesc).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.avvertenzedesc).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.interazionititle).getVisibility());
		// Server.toshare, the text shared later, starts with the first shown section followed by a
		// blank line.
		assertTrue(Server.toshare.startsWith("Tosse secca e irritativa.\n\n"));
		// Main leaves the drug id in Server.id for the screens opened from it.
		assertEquals("2", Server.id);

		// Cleared so Main fetches drug 99 instead of showing the cached reply for drug 2.
		Server.xml = null;
		Main unknown = open(Main.class, "id", "99");
		assertEquals("Non ci sono informazioni su questo farmaco", ShadowToast.getTextOfLatestToast());
		// For an id the server does not know, the result is empty: a toast appears and Main
		// closes.
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void backShowsThanksAndTheServersMessage() {
		// Only whether back is present matters. Main shows the thanks toast and puts the server's
		// message in tit.
		Main main = open(Main.class, "back", "test");
		assertTrue(ShadowToast.showedToast("Grazie della segnalazione"));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tit).getVisibility());
		assertTrue(text(main, R.id.tit).startsWith("Benvenuto!"));
	}

	@Test
	public void ratingBarAddsAndRemovesTheFavourite() {
		Main main = open(Main.class, "id", "1");
		RatingBar stars = (RatingBar) main.findViewById(R.id.ratingBarMain);
		Db db = new Db(main);
		// One star to the right marks the drug as a favourite in Db. It also reports the drug to
		// addpref.php as the device's Mcaddress and the name, with underscores for spaces.
		stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		assertTrue(db.isPreferito(1));
		assertTrue(Backend.preferiti.contains(Server.Mcaddress + " Dolorex_500_mg_compresse"));
		// Going back to zero stars removes the drug from Db.
		stars.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
		assertFalse(db.isPreferito(1));
	}

	@Test
	public void reviewsAreListedOrSaidToBeNone() {
		// No extra is passed, so Info takes the drug from Server.id.
		Server.id = "1";
		ListView list = (ListView) open(Info.class).findViewById(R.id.Listreview);
		// Row 0 is built straight from the adapter, so no layout pass is needed.
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Un uomo di 45 anni scrive:", ((TextView) first.findViewById(R.id.autore)).getText().toString());
		assertEquals("Mi ha tolto il mal di testa in mezz'ora.",
				((TextView) first.findViewById(R.id.review)).getText().toString());

		// Drug 2 has no reviews: a toast appears, the empty notice is shown and the list is
		// hidden.
		Server.id = "2";
		Info none = open(Info.class);
		assertEquals("Non ci sono recensioni", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, none.findViewById(R.id.norecensioni).getVisibility());
		assertEquals(View.GONE, none.findViewById(R.id.Listreview).getVisibility());
	}

	@Test
	public void experienceIsSentAndThenListedAsAReview() {
		Server.id = "3";
		add screen = open(add.class);
		((EditText) screen.findViewById(R.id.editadd)).setText("Nessun effetto collaterale");
		// The experience is sent to add.php for drug 3. idle lets the posted reply show its toast
		// and start Main with back set.
		screen.findViewById(R.id.buttonadd).performClick();
		idle();
		assertEquals("Grazie della segnalazione", ShadowToast.getTextOfLatestToast());
		Intent back = next();
		assertEquals(Main.class.getName(), back.getComponent().getClassName());
		assertEquals("test", back.getStringExtra("back"));

		ListView list = (ListView) open(Info.class).findViewById(R.id.Listreview);
		View last = list.getAdapter().getView(list.getCount() - 1, null, list);
		// Backend saves a sent experience with empty sesso and eta, yet Info still shows it with
		// this anonymous author line.
		assertEquals("Qualcuno scrive:", ((TextView) last.findViewById(R.id.autore)).getText().toString());
		assertEquals("Nessun effetto collaterale", ((TextView) last.findViewById(R.id.review)).getText().toString());

		// With no active network, sending again shows the network toast.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		screen.findViewById(R.id.buttonadd).performClick();
		assertEquals("Problemi di rete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutSendsSuggestionsAndOpensLinks() {
		Informazioni about = open(Informazioni.class);
		// An empty suggestion is refused with a toast and starts nothing.
		about.findViewById(R.id.Buttonmigliora1).performClick();
		assertEquals("Inserisci una suggerimento per l'app prima di premere il tasto", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		((EditText) about.findViewById(R.id.miglioratext)).setText("Più farmaci da banco");
		// A suggestion goes to add.php with id -1, which Backend keeps apart from the reviews, and
		// then Main opens.
		about.findViewById(R.id.Buttonmigliora1).performClick();
		assertTrue(Backend.suggerimenti.contains("Più farmaci da banco"));
		assertEquals(Main.class.getName(), next().getComponent().getClassName());

		// Each of the three buttons opens a web link through ACTION_VIEW.
		for (int id : new int[] { R.id.portale, R.id.storebutton, R.id.altreapp }) {
			about.findViewById(id).performClick();
			Intent link = next();
			assertEquals(Intent.ACTION_VIEW, link.getAction());
			assertTrue(link.getDataString().startsWith("http"));
		}
	}
}
