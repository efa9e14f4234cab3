/*
 * Screen where the user writes a comment for the drug in Util.nomefarmaco and submits it. The
 * button sends the URL from Stringmotivazione through Server.getXML with type 0. fromweb handles
 * type 0 by moving to the UI thread, showing a thank-you toast and opening Main with a back extra.
 */
package quabevia.crizio.prontuariogratis;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class add extends MainActivity implements WebActivity {

	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Server.activeactivity = 1;
		super.onCreate(savedInstanceState);

		context = this;
		setContentView(R.layout.add);
		TextView t = (TextView) findViewById(R.id.nomefarmaco);
		t.setText(Util.nomefarmaco);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		Util.getmenu(this);
		// Captured once in onCreate, so later changes to Server.id do not change what this screen
		// submits.
		final String id = Server.id;

		Button b1 = (Button) findViewById(R.id.buttonadd);
		b1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				EditText e = (EditText) findViewById(R.id.editadd);
				// When offline, a toast is shown and no request is made.
				if (Server.isOnline(add.this)) {
					Server.getXML(context,
							Server.Stringmotivazione(id, e.getText().toString()),add.this, 0);
				} else
					Toast.makeText(add.this, R.string.problemi_di_rete,
							Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void fromweb(String xml, int type) {
		// Only type 0, the comment submission, is handled; the response text is not read.
		if (type == 0) {
			// The toast and startActivity must run on the UI thread, so they are posted there.
			runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(add.this, R.string.grazie_della_segnalazione,
							Toast.LENGTH_LONG).show();

					Intent i = new Intent(add.this, Main.class);
					i.putExtra("back", "test");
					startActivity(i);

				}
			});
		}

	}



}
