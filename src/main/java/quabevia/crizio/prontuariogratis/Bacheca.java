/*
 * Lets the user save three free-text note fields (expiry, packs, other) for the drug whose id is
 * in Server.id, and shows an ad banner. onCreate loads any existing note through Db.getNote and
 * records in note whether a row was found. The button listener uses that flag to choose between
 * Db.insertNote and Db.updateNote. Both paths are skipped when Server.id is "-1".
 */
package quabevia.crizio.prontuariogratis;

import android.annotation.TargetApi;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Activity per scrivere le note sul farmaco. memorizza le note nel db locale
 */
public class Bacheca extends MainActivity {
    /**
     * 1 when a note row already exists for the current drug, 0 otherwise. It is set on load and
     * after the first insert, and decides whether a tap inserts or updates.
     */
    int note = 0;
    /**
     * Kept as a field so the lifecycle methods below can reach the banner; it stays null until
     * near the end of onCreate.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so both values already hold 3 when the parent activity's
        // creation code runs.
        Server.activeactivity = 3;
        Server.selectedtab = 3;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bacheca);
        setupActionBar();

        Util.getmenu(this);

        TextView nomefarmaco = (TextView) findViewById(R.id.nomefarmaco);
        nomefarmaco.setText(Util.nomefarmaco);

        final EditText editscadenza = (EditText) findViewById(R.id.editscadenza);
        final EditText editconfezioni = (EditText) findViewById(R.id.editconfezioni);
        final EditText editaltro = (EditText) findViewById(R.id.editaltro);

        final Db db = new Db(this);

        Button btnbacheca = (Button) findViewById(R.id.btnbacheca);
        // Server.id is a string, and "-1" skips the lookup, leaving the fields empty and the
        // button with its layout text. Any other value must parse as an integer or parseInt
        // throws.
        if (Server.id.compareTo("-1") != 0) {
            db.open();
            // Because of the join in getNote, rows come back only when the drug is also in the
            // favourites table. For example, with Server.id "42" and a matching row, the three
            // fields are filled, note becomes 1 and the button reads "Aggiorna".
            Cursor cursor = db.getNote(Integer.parseInt(Server.id));
            if (cursor.getCount() > 0) {
                note = 1;
                cursor.moveToFirst();
                editscadenza.setText(cursor.getString(cursor.getColumnIndex("scadenza")));
                editconfezioni.setText(cursor.getString(cursor.getColumnIndex("confezioni")));
                editaltro.setText(cursor.getString(cursor.getColumnIndex("altro")));
                btnbacheca.setText("Aggiorna");
            } else {
                note = 0;
                btnbacheca.setText("Inserisci nota");
            }
            cursor.close();
            db.close();
        }

        btnbacheca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Server.id.compareTo("-1") != 0) {
                    db.open();
                    if (note == 0) {
                        db.insertNote(editscadenza.getText().toString(), editconfezioni
                                .getText().toString(), editaltro.getText().toString(), Integer
                                .parseInt(Server.id));
                        // Switching the flag here makes a second tap on the same screen update the
                        // row just inserted instead of inserting again.
                        note = 1;
                        Toast.makeText(getBaseContext(), "Nota aggiunta al farmaco",
                                Toast.LENGTH_LONG).show();
                    } else {
                        db.updateNote(editscadenza.getText().toString(), editconfezioni
                                .getText().toString(), editaltro.getText().toString(), Integer
                                .parseInt(Server.id));
                        Toast.makeText(getBaseContext(), "Nota aggiornata", Toast.LENGTH_LONG)
                                .show();
                    }
                    db.close();
                } else {
                    // Reached when Server.id is "-1"; nothing is written.
                    Toast.makeText(getBaseContext(), "Si \u00e8 verificato un problema",
                            Toast.LENGTH_LONG).show();
                }
            }
        });

        //Banner!
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(Server.AD_UNIT_ID);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        ((LinearLayout) findViewById(R.id.bachecalayout)).addView(adView);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Util.getmenu(this);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setupActionBar() {
        // The framework action bar exists only from Honeycomb on and may still be absent, hence
        // both checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (getActionBar() != null) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    @Override
    public void onResume() {
        // The null check covers lifecycle calls that arrive before onCreate has built the banner.
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }


}
