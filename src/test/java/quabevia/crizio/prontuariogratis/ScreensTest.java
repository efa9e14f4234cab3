/*
 * Drives the app's screens end to end under Robolectric against the local Backend, using
 * WithBackend's helpers. open creates and idles a screen, next takes a recorded started Intent,
 * and row and text read what is shown. Each test follows one user path: searching from home,
 * reopening lists, favourites, saved searches, notes on a drug, the side menu, sharing, and
 * closing with back. Db rows and Server statics such as id, xml and xmllista carry from one step
 * to the next within a test, so the steps depend on their order.
 */
package quabevia.crizio.prontuariogratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.actionbarsherlock.widget.SearchView;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class ScreensTest extends WithBackend {

	/**
	 * Builds home's options menu into a throwaway PopupMenu's menu to reach the search view; this
	 * relies on the first item being the search action.
	 */
	private static SearchView searchView(MainActivity home) {
		PopupMenu popup = new PopupMenu(home, home.findViewById(R.id.btninformazioni));
		home.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, popup.getMenu());
		// ABS wraps the action view to make it collapsible.
		return (SearchView) ((ViewGroup) popup.getMenu().getItem(0).getActionView()).getChildAt(0);
	}

	private static void tap(ListView lv, int position) {
		// No view is passed, so the OnItemClickListener gets a null view and the position as its
		// id. The listeners in Lista, Preferiti and Ricerche read only the position.
		lv.performItemClick(null, position, position);
	}

	/** The screen that a side-menu row or the like starts from a thread of its own. */
	private static Intent awaitNext() throws InterruptedException {
		// Polls up to 100 times, 20 ms apart, for about two seconds in all, and gives null if
		// nothing was started by then.
		for (int i = 0; i < 100; i++) {
			Intent started = next();
			if (started != null)
				return started;
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void searchSavesTheQueryAndListsTheMatches() {
		MainActivity home = open(MainActivity.class);
		// A two-character query is refused with a toast and starts nothing.
		searchView(home).setQuery("ab", true);
		assertEquals("Inserisci qualcosa da cercare (min 3 caratteri)", ShadowToast.getTextOfLatestToast());
		assertNull(next());

		// Four characters are enough: the query goes to Lista as info and is saved in Db, so
		// exactly one saved row is found.
		searchView(home).setQuery("dolo", true);
		Intent search = next();
		assertEquals("dolo", search.getStringExtra("info"));
		Db db = new Db(home).open();
		Cursor saved = db.getRicerche();
		assertEquals(1, saved.getCount());
		saved.close();
		db.close();
		// Lista is opened by hand from the captured Intent, since Robolectric only records started
		// activities.
		Lista lista = open(Lista.class, search);
		assertEquals("Dolorex 500 mg compresse", row((ListView) lista.findViewById(R.id.lista), 0));
		// The progress dialog left by the home search is dismissed once the list arrives.
		assertFalse(Server.pd.isShowing());

		// With no active network, the next search shows the network toast instead of starting
		// Lista.
		shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		searchView(home).setQuery("gastro", true);
		assertEquals("Problemi di rete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void listsOpenTheTappedDrugEvenAfterAnotherWasShown() {
		// Opening drug 2 first leaves its reply cached in Server.xml. The tap must clear that
		// cache, or row 0 would show drug 2 instead of Dolorex.
		open(Main.class, "id", "2");
		ListView mostReviewed = (ListView) open(Lista.class, "mostr", "1").findViewById(R.id.lista);
		assertEquals("Dolorex 500 mg compresse", row(mostReviewed, 0));
		tap(mostReviewed, 0);
		Main main = open(Main.class, next());
		assertEquals("Dolorex 500 mg compresse\n", text(main, R.id.sin));

		ListView mostSearched = (ListView) open(Lista.class, "ricerche", "1").findViewById(R.id.lista);
		assertEquals(3, mostSearched.getCount());
		// back rebuilds its rows from Server.xmllista, which the previous Lista saved, so the rows
		// match without a new request.
		ListView again = (ListView) open(Lista.class, "back", "test").findViewById(R.id.lista);
		assertEquals(row(mostSearched, 2), row(again, 2));
	}

	@Test
	public void myDrugsOpensTheFavourite() {
		// Stored with id 3 as a number and read back by Preferiti as the string "3".
		new Db(RuntimeEnvironment.getApplication()).setPreferiti("Gastrolen 20 mg capsule", 3);
		ListView lv = (ListView) open(Preferiti.class).findViewById(R.id.lista);
		assertEquals("Gastrolen 20 mg capsule", row(lv, 0));
		tap(lv, 0);
		Intent drug = next();
		assertEquals(Main.class.getName(), drug.getComponent().getClassName());
		assertEquals("3", drug.getStringExtra("id"));
		open(Main.class, drug);
		assertEquals(1, Util.preferiti);
	}

	@Test
	public void mySearchesSearchAgain() {
		// The spaces at both ends are kept in Db and in the row, and are removed only in the
		// Intent.
		new Db(RuntimeEnvironment.getApplication()).insricerca(" tosse secca ");
		ListView lv = (ListView) open(Ricerche.class).findViewById(R.id.lista);
		assertEquals(" tosse secca ", row(lv, 0));
		tap(lv, 0);
		Intent search = next();
		assertEquals(Lista.class.getName(), search.getComponent().getClassName());
		assertEquals("tosse%20secca", search.getStringExtra("info"));
	}

	@Test
	public void notesAreInsertedThenShownAndUpdated() {
		new Db(RuntimeEnvironment.getApplication()).setPreferiti("Dolorex 500 mg compresse", 1);
		// No extra is passed, so Bacheca takes the drug from Server.id.
		Server.id = "1";
		Bacheca first = open(Bacheca.class);
		assertEquals("Inserisci nota", text(first, R.id.btnbacheca));
		((EditText) first.findViewById(R.id.editscadenza)).setText("12/2027");
		((EditText) first.findViewById(R.id.editconfezioni)).setText("2");
		((EditText) first.findViewById(R.id.editaltro)).setText("in cucina");
		// Clicked twice: the second click must update the same note rather than add another, which
		// the count of 1 checks.
		first.findViewById(R.id.btnbacheca).performClick();
		first.findViewById(R.id.btnbacheca).performClick();
		Db db = new Db(first).open();
		Cursor notes = db.getNote(1);
		assertEquals(1, notes.getCount());
		notes.close();
		db.close();
		ViewGroup layout = (ViewGroup) first.findViewById(R.id.bachecalayout);
		assertTrue(layout.getChildAt(layout.getChildCount() - 1) instanceof AdView);

		// A fresh screen reads the saved note back, and the button switches to updating.
		Bacheca second = open(Bacheca.class);
		assertEquals("Aggiorna", text(second, R.id.btnbacheca));
		assertEquals("12/2027", text(second, R.id.editscadenza));
		assertEquals("2", text(second, R.id.editconfezioni));
		assertEquals("in cucina", text(second, R.id.editaltro));
		((EditText) second.findViewById(R.id.editconfezioni)).setText("1");
		second.findViewById(R.id.btnbacheca).performClick();
		assertEquals("1", text(open(Bacheca.class), R.id.editconfezioni));

		// With id -1, saving the note fails with the generic problem toast.
		Server.id = "-1";
		open(Bacheca.class).findViewById(R.id.btnbacheca).performClick();
		assertEquals("Si \u00e8 verificato un problema", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuRowsOpenTheirScreensAndHomeTogglesIt() throws InterruptedException {
		Main main = open(Main.class, "id", "1");
		// Rows and screens pair by index. null skips the share row, which starts a chooser instead
		// and has its own test.
		Class<?>[] screens = { Main.class, add.class, Info.class, Bacheca.class, null, Preferiti.class };
		int[] rows = { R.id.lytlblbugiardino, R.id.lytlblscrivi, R.id.lytlblrecensioni, R.id.lytlblbacheca,
				R.id.lytlblshare, R.id.lytlblfarmaci };
		for (int i = 0; i < rows.length; i++) {
			if (screens[i] == null)
				continue;
			// Util.menu is the side menu of the latest Main. Rows start their screens off the main
			// thread, so awaitNext polls for them.
			Util.menu.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), awaitNext().getComponent().getClassName());
		}
		// Once the rows have been tapped, the first Main is finishing.
		assertTrue(main.isFinishing());

		Main drug = open(Main.class, "id", "1");
		// A new Main starts with its menu hidden, and each press of the home button toggles it.
		assertEquals(View.GONE, Util.menu.getVisibility());
		shadowOf(drug).clickMenuItem(android.R.id.home);
		assertEquals(View.VISIBLE, Util.menu.getVisibility());
		shadowOf(drug).clickMenuItem(android.R.id.home);
		assertEquals(View.GONE, Util.menu.getVisibility());
	}

	@Test
	public void shareSendsTheLeaflet() {
		// Built by hand so the screen can be paused and resumed once more before sharing.
		ActivityController<Main> main = Robolectric.buildActivity(Main.class,
				new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("id", "1")).setup();
		idle();
		main.pause().resume();
		idle();
		Util.menu.findViewById(R.id.lytlblshare).performClick();
		Intent chooser = next();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String leaflet = send.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(leaflet.startsWith("Trattamento del dolore lieve"));
		// Trattamento occurs only once, so the extra resume did not add the leaflet text a second
		// time.
		assertEquals(leaflet.indexOf("Trattamento"), leaflet.lastIndexOf("Trattamento"));
	}

	@Test
	public void backStartsToCloseAndFinishes() {
		Activity info = open(Info.class);
		info.onBackPressed();
		assertEquals(ToClose.class.getName(), next().getComponent().getClassName());
		assertTrue(info.isFinishing());
	}
}
