/*
 * Fetches a document off the UI thread through Server.callgetXML(params[0]) and delivers the
 * string to the WebActivity's fromweb on the UI thread, together with the type given at
 * construction.
 */
package quabevia.crizio.prontuariogratis;

import android.app.Activity;
import android.os.AsyncTask;

class MyAsyncTask2 extends AsyncTask<String, Activity, String> {

	boolean back = false;
	WebActivity activity;
	int type;

	public MyAsyncTask2(WebActivity act, int tipo) {
		back = true;
		activity = act;
		type = tipo;
	}

	@Override
	protected void onPostExecute(String result) {
		// The constructor sets back to true, so delivery only depends on activity being non-null.
		if (back) {
			if (activity != null)
				activity.fromweb(result,type);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		String result = Server.callgetXML(params[0]);

		return result;
	}
}
