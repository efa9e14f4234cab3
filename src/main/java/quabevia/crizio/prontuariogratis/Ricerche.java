/*
 * Lists the saved search texts from Db in the cursor's order, reading them once in onCreate, and
 * turns a tap back into a Lista search.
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
 * The searches saved in Db. A tap searches that text again through Lista.
 */
public class Ricerche extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		// Declared final for the listener. The rows show the texts exactly as they were stored,
		// with no trimming.
		final ArrayList<String> testi = new ArrayList<>();
		Db db = new Db(this);
		db.open();
		Cursor c = db.getRicerche();
		while (c.moveToNext()) {
			testi.add(c.getString(c.getColumnIndex("testo")));
		}
		c.close();
		db.close();
		ListView lv = (ListView) findViewById(R.id.lista);
		lv.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, testi));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Made as MainActivity's search makes it.
				Intent i = new Intent(Ricerche.this, Lista.class);
				// Trimming and encoding spaces turns " tosse secca " into "tosse%20secca", which
				// Lista passes to Server.Stringricerca. Only spaces are encoded; every other
				// character passes through unchanged.
				i.putExtra("info", testi.get(position).trim().replace(" ", "%20"));
				startActivity(i);
			}
		});
	}
}
