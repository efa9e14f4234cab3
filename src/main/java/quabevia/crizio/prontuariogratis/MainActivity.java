/*
 * Serves as the base screen, with the navigation buttons, action-bar search, tab switching and
 * back handling; Main extends it. onCreate applies the theme before super, records in
 * Util.preferiti whether a "preferiti" extra arrived, and binds five buttons to other screens.
 * Search submissions are checked for connectivity and length, saved, and sent to Lista. Back
 * navigation and the home button depend on the field main and the static Server.activeactivity,
 * and onResume sets both.
 */
package quabevia.crizio.prontuariogratis;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;

public class MainActivity extends SherlockActivity implements
		ActionBar.TabListener {
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The theme is set before super.onCreate so that it applies when the window is created.
		setTheme(R.style.Theme_Prontuario_Tablet);
		context = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		Bundle extra = getIntent().getExtras();
		// Util.preferiti becomes 1 only when a "preferiti" extra is present. onBackPressed reads
		// it to choose between Preferiti and Lista.
		if (extra != null) {
			if (extra.getString("preferiti") != null) {
				Util.preferiti = 1;
			} else
				Util.preferiti = 0;
		} else
			Util.preferiti = 0;

		Button btninformazioni = (Button)findViewById(R.id.btninformazioni);
		btninformazioni.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.informazioni(MainActivity.this);
			}
		});
		Button btnmieifarmaci = (Button)findViewById(R.id.btnmieifarmaci);
		btnmieifarmaci.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Util.preferiti(MainActivity.this);
			}
		});
		Button btnmostrevied = (Button)findViewById(R.id.btnmostrevied);
		btnmostrevied.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both list buttons open Lista. They differ only in the extra key ("mostr" or
				// "ricerche"), each with the value "1".
				Intent i = new Intent(getBaseContext(), Lista.class);
				i.putExtra("mostr", "1");
				startActivity(i);
				
			}
		});
		Button btnmostcercati = (Button)findViewById(R.id.btnmostcercati);
		btnmostcercati.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent i = new Intent(getBaseContext(), Lista.class);
				i.putExtra("ricerche", "1");
				startActivity(i);
				
			}
		});
		Button btnmiecercati = (Button)findViewById(R.id.btnmiecercati);
		btnmiecercati.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getBaseContext(), Ricerche.class);
				startActivity(i);
				
			}
		});
		// Any value of 0 or more gives main = 0, and -1 gives main = 1. onResume later sets main
		// to 1 regardless.
		if (Server.activeactivity >= 0)
			main = 0;
		else
			main = 1;

	}

	/**
	 * A value of 1 makes back open ToClose instead of a list.
	 */
	int main = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		int itemId = item.getItemId();
		switch (itemId) {
		case android.R.id.home: {
			// The home button always toggles the sliding menu. It restarts MainActivity only while
			// activeactivity is not -1, and onResume sets it to -1.
			Util.menu.toggle(true);
			if (Server.activeactivity != -1) {
				Server.activeactivity = -1;
				Intent i = new Intent(getBaseContext(), MainActivity.class);
				startActivity(i);
				finish();
			}
			break;
		}
		}
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final SearchView searchView = new SearchView(getSupportActionBar()
				.getThemedContext());
		searchView.setQueryHint("Cerca un farmaco");
		menu.add(0, 0, 1, "Cerca un farmaco").setIcon(R.drawable.abs__ic_search)
				.setActionView(searchView)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
						| MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}

			@Override
			public boolean onQueryTextSubmit(String query) {

				// The dialog is kept in Server.pd. It is dismissed here only on the failure paths;
				// on success it is left open as the list screen starts.
				Server.pd = ProgressDialog.show(context, "Working..", "Sto cercando " + query,
						true, false);
				InputMethodManager imm = (InputMethodManager) getBaseContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
				setSupportProgressBarIndeterminateVisibility(true);
				if (Server.isOnline(context)) {
					Intent i = new Intent(getBaseContext(), Lista.class);
					// Spaces are encoded only after trimming, so " aspirina forte " becomes
					// "aspirina%20forte". No other characters are escaped.
					i.putExtra("info", query.trim().replace(" ", "%20"));
					// The length is checked on the trimmed query, so "ab " does not pass. Only
					// queries that pass are saved and searched.
					if (query.trim().length() > 2) {
						Db db = new Db(getBaseContext());
						// The raw, untrimmed query is what gets saved.
						db.insricerca(query);
						startActivity(i);
					} else {
						if(Server.pd !=null)
							Server.pd.dismiss();
						Toast t1 = Toast
								.makeText(
										getBaseContext(),
										"Inserisci qualcosa da cercare (min 3 caratteri)",
										Toast.LENGTH_LONG);
						t1.show();
					}

				} else {
					if (Server.pd != null)
						Server.pd.dismiss();
					Toast t1 = Toast.makeText(getBaseContext(),
							"Problemi di rete", Toast.LENGTH_LONG);
					t1.show();

				}
				// Returning false lets the SearchView carry on with its own default handling.
				return false;
			}
		});
		return true;
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// Util.azioni runs only when the position differs from the stored Server.selectedtab,
		// which is updated on every selection.
		if (tab.getPosition() != Server.selectedtab) {
			Util.azioni(tab.getText().toString(), this);
		}
		Server.selectedtab = tab.getPosition();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result closes this screen.
		if (resultCode == RESULT_CANCELED) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// The list intent is always built with a "back" extra, but it is started only when main is
		// not 1. Since onResume sets main to 1, a resumed screen takes the ToClose path.
		Intent i = null;
		if (Util.preferiti == 0)
			i = new Intent(getBaseContext(), Lista.class);
		else
			i = new Intent(getBaseContext(), Preferiti.class);
		i.putExtra("back", "ahahaha");
		if (main == 1) {
			Intent intent = new Intent(this, ToClose.class);
			startActivityForResult(intent, 0);
			finish();
		} else {
			startActivity(i);
		}
		finish();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		// Both values are set before super.onResume, so subclasses see -1 and main = 1 once any
		// resume has run.
		Server.activeactivity = -1;
		main = 1;
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
