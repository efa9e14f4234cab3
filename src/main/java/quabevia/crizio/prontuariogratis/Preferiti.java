/*
 * Reads the favourites from Db once, in onCreate, into two parallel lists: names for the rows and
 * ids for the taps. The cursor and the database are both closed before the list is shown. A tap
 * clears the cached reply and opens Main with the drug's id and a preferiti extra. The list is not
 * reread later, so it shows what Db held when the screen was created.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The favourite drugs kept in Db. A tap opens Main for that drug with the "preferiti" extra.
 */
public class Preferiti extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		// Declared final because the click listener reads it after onCreate has returned.
		final ArrayList<String> ids = new ArrayList<>();
		ArrayList<String> nomi = new ArrayList<>();
		Db db = new Db(this);
		db.open();
		Cursor c = db.getPreferiti();
		while (c.moveToNext()) {
			nomi.add(c.getString(c.getColumnIndex(Db.COLUMN_TITLE)));
			ids.add(c.getString(c.getColumnIndex(Db.COLUMN_TITLE_id)));
		}
		c.close();
		db.close();
		ListView lv = (ListView) findViewById(R.id.lista);
		lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, nomi));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Main shows the cached Server.xml whenever it is set: clear it so this drug is fetched.
				Server.xml = null;
				Intent i = new Intent(Preferiti.this, Main.class);
				i.putExtra("id", ids.get(position));
				i.putExtra("preferiti", "sad");
				startActivity(i);
			}
		});
	}
}
