/*
 * Information screen with four buttons. They open the project site, the app's Play Store page and
 * the developer's Play Store page, and the last sends a typed suggestion to the server. It extends
 * Activity directly rather than MainActivity. The server reply reaches fromweb, which thanks the
 * user.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Activity che visualizza l'attività di informazione dell'app
 */
public class Informazioni extends Activity implements WebActivity {

    /**
     * Kept for the listeners, where this would refer to the anonymous listener instead of the
     * activity.
     */
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_informazioni);
        context = this;

        Button b1 = (Button) findViewById(R.id.portale);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "http://www.portale-farmaci.example";
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri u = Uri.parse(url);
                i.setData(u);
                startActivity(i);
            }
        });

        Button bstore = (Button) findViewById(R.id.storebutton);
        // findViewById returns null when the inflated layout lacks a view, so these buttons are
        // wired only when present.
        if (bstore != null) {
            bstore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final String appPackageName = "quabevia.crizio.prontuariogratis";
                    final String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
                    final Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });
        }
        Button b2 = (Button) findViewById(R.id.Buttonmigliora1);
        final EditText e = (EditText) findViewById(R.id.miglioratext);
        if (b2 != null) {
            b2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty text sends nothing and only shows a hint toast.
                    if (e.getText().toString().length() > 0) {
                        // The suggestion is sent with "-1" as the first argument and this activity
                        // as the callback. Main is started right away without waiting for the
                        // reply.
                        Server.getXML(context, Server.Stringmotivazione("-1", e.getText().toString()), Informazioni.this, 0);
                        Intent i = new Intent(Informazioni.this, Main.class);
                        i.putExtra("back", "test");
                        startActivity(i);
                    } else {
                        Toast t1 = Toast.makeText(getBaseContext(), "Inserisci una suggerimento per l'app prima di premere il tasto", Toast.LENGTH_LONG);
                        t1.show();
                    }
                }
            });
        }
        Button b = (Button) findViewById(R.id.altreapp);
        if (b != null) {
            b.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String url = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    Uri u = Uri.parse(url);
                    i.setData(u);
                    startActivity(i);
                }
            });
        }
    }

    @Override
    public void fromweb(final String xml, int request) {
        if (request == 0) {
            // Thanks are shown only for a non-null reply to request 0, the code used when sending
            // the suggestion.
            if (xml != null) {
                // The toast is posted to the UI thread because the callback may come from another
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(Informazioni.this, R.string.grazie_della_segnalazione, Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

}
