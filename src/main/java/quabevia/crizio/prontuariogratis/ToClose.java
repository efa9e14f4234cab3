/*
 * Finishes as soon as it is created, so it shows nothing and returns no result data.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started for a result by MainActivity.onBackPressed as the screen closes; it closes at once.
 */
public class ToClose extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
