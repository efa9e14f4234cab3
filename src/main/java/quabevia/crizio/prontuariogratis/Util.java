/*
 * Builds the left sliding menu that the screens share and routes its six rows to actions. getmenu
 * attaches a new SlidingMenu to the given activity, stores it in the static menu field, and wires
 * each row to azioni with the matching label entry. azioni compares the title with label and
 * either opens a share chooser or starts the target screen behind a loading dialog, closing the
 * current activity. Target screens receive Server.id, nomefarmaco and, when preferiti is 1, a
 * preferiti extra.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.View.OnClickListener;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class Util {
	/**
	 * Replaced on every getmenu call, so it refers to the menu of the activity that called it
	 * last.
	 */
	public static SlidingMenu menu;
	public static String nomefarmaco;

	public static SlidingMenu getmenu(final Activity act) {

		menu = new SlidingMenu(act);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		menu.setFadeDegree(0.35f);
		menu.setBehindWidth(200);
		menu.attachToActivity(act, SlidingMenu.SLIDING_CONTENT);
		menu.setMenu(R.layout.menu);
		// Rows map to label indexes in this order: bugiardino 0, scrivi 1, recensioni 2, bacheca
		// 3, share 4, farmaci 5. Reordering label without updating these would route a row to the
		// wrong action.
		menu.findViewById(R.id.lytlblbugiardino).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						// The clicked row is highlighted with the selected color before the action
						// runs.
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[0], act);
					}
				});

		menu.findViewById(R.id.lytlblscrivi).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[1], act);
					}
				});

		menu.findViewById(R.id.lytlblrecensioni).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[2], act);
					}
				});

		menu.findViewById(R.id.lytlblbacheca).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[3], act);
					}
				});

		menu.findViewById(R.id.lytlblshare).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[4], act);
					}
				});

		menu.findViewById(R.id.lytlblfarmaci).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						v.setBackgroundColor(act.getResources().getColor(
								R.color.selected));
						azioni(label[5], act);
					}
				});

		return menu;

	}

	/**
	 * Only read in this class; when it is 1, each started screen gets an extra preferiti value.
	 */
	static int preferiti = 0;
	/**
	 * azioni matches these exact strings, so the entries must stay distinct.
	 */
	static String[] label = { "Bugiardino", "La tua esperienza", "Recensioni",
			"Note personali", "Condividi", "I miei farmaci" };

	protected static void preferiti(Activity act) {
		Intent myIntent = new Intent(act.getBaseContext(), Preferiti.class);
		act.startActivity(myIntent);
	}

	/**
	 * The shared text is Server.toshare plus a fixed suffix; a null toshare is sent as "null".
	 */
	protected static void share(Activity act) {
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT,
				"Direttamente dal prontuario");
		sendIntent
				.putExtra(
						Intent.EXTRA_TEXT,
						Server.toshare
								+ " <br/> Direttamente dal prontuario farmaceutico su Android (www.farmaci.example)");
		sendIntent.setType("text/plain");
		act.startActivity(Intent.createChooser(sendIntent, "Condividi ora"));
	}

	protected static void informazioni(Activity act) {
		Intent i = new Intent(act.getBaseContext(), Informazioni.class);
		act.startActivity(i);
	}

	protected static void caricaconloading(
			final Intent letsgo, final Activity act) {

		// The dialog is indeterminate and not cancelable. It is dismissed only after startActivity
		// returns on the new thread.
		final ProgressDialog pd = ProgressDialog.show(act, "", "Loading...",
				true, false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				act.startActivity(letsgo);
				pd.dismiss();
			}

		}).start();

	}

	/**
	 * Each check is independent, but since the labels are distinct at most one branch runs.
	 * Sharing leaves the current activity open; every other branch finishes it.
	 */
	protected static void azioni(String title, Activity act) {
		if (title.compareTo(label[4]) == 0) {
			share(act);
		}
		if (title.compareTo(label[5]) == 0) {
			// Opens the saved-drugs list directly, without the loading dialog.
			preferiti(act);
			act.finish();
		}
		if (title.compareTo(label[1]) == 0) {
			Intent myIntent = new Intent(act.getBaseContext(), add.class);

			// Passes Server.id unchanged, while the Main and Bacheca branches append "" to it.
			myIntent.putExtra("id", Server.id);
			myIntent.putExtra("info", nomefarmaco);
			if (preferiti == 1) {
				myIntent.putExtra("preferiti", "sad");
			}
			caricaconloading(myIntent, act);
			act.finish();
		}

		if (title.compareTo(label[2]) == 0) {
			Intent myIntent = new Intent(act.getBaseContext(), Info.class);

			if (preferiti == 1) {
				myIntent.putExtra("preferiti", "sad");
			}
			caricaconloading(myIntent, act);
			act.finish();
			
		}

		if (title.compareTo(label[0]) == 0) {
			Intent myIntent = new Intent(act.getBaseContext(), Main.class);
			// Appending "" turns a null id into the text "null".
			myIntent.putExtra("id", Server.id + "");

			if (preferiti == 1) {
				myIntent.putExtra("preferiti", "sad");
			}
			caricaconloading(myIntent, act);
			act.finish();
		}

		if (title.compareTo(label[3]) == 0) {

			Intent myIntent = new Intent(act.getBaseContext(), Bacheca.class);
			myIntent.putExtra("id", Server.id + "");

			if (preferiti == 1) {
				myIntent.putExtra("preferiti", "sad");
			}
			caricaconloading(myIntent, act);
			act.finish();
		}

	}

	/**
	 * Same check as Server.isOnline: true when a network is connected or connecting.
	 */
	public static boolean isOnline(Activity act) {
		ConnectivityManager cm = (ConnectivityManager) act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
}
