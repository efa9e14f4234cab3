/*
 * Shows user reviews of the current drug as a list. onCreate opens a progress dialog and asks
 * Server.getXML for the reviews of Server.id, passing itself as the callback. fromweb receives the
 * XML, switches to the UI thread and lets GetSearchResults turn each result element into a
 * SearchResults row for MyCustomBaseAdapter. With no results, an empty-state view replaces the
 * list.
 */
package quabevia.crizio.prontuariogratis;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * classe per visualizzare le recensioni del farmaco
 */
public class Info extends MainActivity implements WebActivity {

    /**
     * Assigned before popola so the progress dialog and the request have a context.
     */
    Context context;
    /**
     * Shown in popola and dismissed in fromweb for any request code.
     */
    private ProgressDialog pd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Server.activeactivity = 2;
        Server.selectedtab = 2;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.info);
        context = this;
        popola();

        ListView lv1 = (ListView) findViewById(R.id.Listreview);

        TextView nomefarmaco = (TextView) findViewById(R.id.nomefarmaco);
        nomefarmaco.setText(Util.nomefarmaco);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
            }
        });
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Util.getmenu(this);
        //Banner!
        AdView adView = (AdView) this.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }

    private void popola() {
        pd = ProgressDialog.show(context, null, "Loading data...");
        Server.getXML(context, Server.StringRecensioni(Server.id), this, 0);
    }

    /**
     * Returns null after showing the norecensioni view and hiding the list when Server.numResults
     * reports zero or fewer results. Otherwise it returns one entry per result element.
     */
    private ArrayList<SearchResults> GetSearchResults(String s) {

        ArrayList<SearchResults> results = new ArrayList<>();
        Document doc = Server.XMLfromString(s);

        if (doc == null) {
            // Reports a generic problem when the XML cannot be parsed.
            Server.segnalaproblemagenerico(context);
        }

        int numResults = Server.numResults(doc);

        if (numResults <= 0) {
            Toast.makeText(getBaseContext(),
                    "Non ci sono recensioni", Toast.LENGTH_LONG).show();
            findViewById(R.id.norecensioni).setVisibility(View.VISIBLE);
            findViewById(R.id.Listreview).setVisibility(View.GONE);
            return null;
        } else {
            SearchResults sr;
            if (doc != null) {
                NodeList nodes = doc.getElementsByTagName("result");
                for (int i = 0; i < nodes.getLength(); i++) {
                    sr = new SearchResults();
                    Element e = (Element) nodes.item(i);
                    String sintomo = Server.getValue(e, "sintomo");
                    sr.setReview(sintomo);
                    String sesso = Server.getValue(e, "sesso");
                    if (sesso != null) {
                        if (sesso.length() > 0) {
                            // "M" gives a man, any other non-empty value gives a woman, and a
                            // missing or empty value gives "Qualcuno".
                            if (sesso.compareTo("M") == 0) {
                                sr.setSesso("Un uomo ");
                            } else {
                                sr.setSesso("Una donna ");
                            }
                        } else {
                            sr.setSesso("Qualcuno ");
                        }
                    } else {
                        sr.setSesso("Qualcuno ");
                    }
                    String eta = Server.getValue(e, "eta");
                    if (eta != null) {
                        if (eta.length() > 0) {
                            // For example, eta "35" produces "di 35 anni scrive:", while a missing
                            // or empty age gives just "scrive:".
                            sr.setEta("di " + eta + " anni scrive:");
                        } else {
                            sr.setEta("scrive:");
                        }
                    } else {
                        sr.setEta("scrive:");
                    }
                    results.add(sr);
                }
            }
        }
        return results;
    }

    @Override
    public void fromweb(final String xml, int request) {
        if (request == 0) {
            // List and view changes are posted to the UI thread, since this callback may arrive
            // from another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ListView lv1 = (ListView) findViewById(R.id.Listreview);
                    ArrayList<SearchResults> searchResults = Info.this.GetSearchResults(xml);
                    // Null means the empty-state views were already shown, so no adapter is set.
                    if (searchResults != null) {
                        lv1.setAdapter(new MyCustomBaseAdapter(Info.this, searchResults));
                    }
                }
            });
        }
        // Runs outside the posted Runnable, so the dialog can close before the list is filled.
        pd.dismiss();
    }
}
