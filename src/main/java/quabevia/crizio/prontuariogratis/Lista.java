/*
 * Fills one list of drug names from a server XML reply and opens the tapped drug in Main. onCreate
 * picks the request from the first extra that is set, checked in the order back, info, mostr,
 * ricerche. Server.getXML is handed this activity as its WebActivity, and the rows appear through
 * fromweb; the back case calls fromweb itself with the saved Server.xmllista. fromweb parses each
 * result element into two parallel lists, ids and nomi, whose indexes match the rows.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Drugs from the server: a search (extra "info"), the most reviewed ("mostr"), the most searched
 * ("ricerche"), or the last list again ("back"). A tap opens Main for that drug.
 */
public class Lista extends Activity implements WebActivity {

	/**
	 * Ids of the rows, at the same index as nomi, so a tap can read the id at the tapped position.
	 * Neither list is ever cleared, so a second fromweb call on the same activity would append
	 * after the first rows.
	 */
	private final ArrayList<String> ids = new ArrayList<>();
	private final ArrayList<String> nomi = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lista);
		((ListView) findViewById(R.id.lista)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Main shows the cached Server.xml whenever it is set: clear it so this drug is fetched.
				Server.xml = null;
				Intent i = new Intent(Lista.this, Main.class);
				i.putExtra("id", ids.get(position));
				startActivity(i);
			}
		});
		// If none of the four extras is set, nothing is requested and the list stays empty.
		Intent intent = getIntent();
		// Only whether back is present matters, not its value. The previous list is rebuilt from
		// Server.xmllista without a request; if that is still null, fromweb shows the generic
		// problem.
		if (intent.getStringExtra("back") != null)
			fromweb(Server.xmllista, 0);
		else if (intent.getStringExtra("info") != null)
			Server.getXML(this, Server.Stringricerca(intent.getStringExtra("info")), this, 0);
		else if (intent.getStringExtra("mostr") != null)
			Server.getXML(this, Server.Stringmostreviewed(), this, 0);
		else if (intent.getStringExtra("ricerche") != null)
			Server.getXML(this, Server.Stringmostsearch(), this, 0);
	}

	@Override
	public void fromweb(final String xml, int type) {
		// Views are touched here, so the work runs on the UI thread whatever thread the reply
		// arrives on.
		runOnUiThread(new Runnable() {
			public void run() {
				// Saved before parsing, so a reply that then fails to parse, or a null one, is
				// also what a later back shows.
				Server.xmllista = xml;
				// Left open by MainActivity's search.
				if (Server.pd != null)
					Server.pd.dismiss();
				// A null reply, and one for which XMLfromString gives null, both end in the
				// generic problem message with no rows.
				Document doc = xml == null ? null : Server.XMLfromString(xml);
				if (doc == null) {
					Server.segnalaproblemagenerico(Lista.this);
					return;
				}
				NodeList nodes = doc.getElementsByTagName("result");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					ids.add(Server.getValue(e, "id"));
					// Html.fromHtml decodes markup and entities in the name, so the rows show
					// plain text.
					nomi.add(Html.fromHtml(Server.getValue(e, "nome")).toString());
				}
				((ListView) findViewById(R.id.lista)).setAdapter(new ArrayAdapter<>(Lista.this,
						android.R.layout.simple_list_item_1, nomi));
			}
		});
	}
}
