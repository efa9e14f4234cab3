package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the splash for SPLASHTIME, 2000 ms, then opens MainActivity and finishes itself.
 */
public class Splash extends Activity {
	private static final int STOPSPLASH = 0;
	private static final long SPLASHTIME = 2000;
	Context context;
	private ImageView splash;

	/**
	 * Handler del messaggio che chiude lo splash screen al termine del proprio
	 * tempo di visualizzazione, caricando la Main Activity.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOPSPLASH:
				splash.setVisibility(View.GONE);

				Intent i = new Intent(getBaseContext(), MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				// Finishing here keeps Back from returning to the splash.
				byebye();
				break;
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Metodo per chiudere lo splash screen.
	 */
	public void byebye() {
		finish();
	}

	@Override
	public void onStart() {
		context = this;
		super.onStart();

		App app = ((App) context.getApplicationContext());

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Leaving before SPLASHTIME passes must not still open MainActivity.
		splashHandler.removeMessages(STOPSPLASH);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle icicle) {
		// Shared state is reset to -1 on every app start, before anything else reads it.
		Server.selectedtab = -1;
		Server.activeactivity = -1;
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// In questa modalità la finestra occuperà tutto lo schermo
		// (attività full screen).
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		// Acquisizione del riferimento all'immagine dello splash screen.
		splash = (ImageView) findViewById(R.id.splashscreen);
		Message msg = new Message();
		msg.what = STOPSPLASH;
		// The message is handled on the main thread, so the view and activity calls in
		// handleMessage need no thread switch.
		splashHandler.sendMessageDelayed(msg, SPLASHTIME);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// After each configuration change the orientation is forced back to portrait.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}
}
