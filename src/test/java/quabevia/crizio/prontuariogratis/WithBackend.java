/*
 * Base for the app's Robolectric tests. open builds a screen with setup, which takes it to
 * resumed, and then idles the main looper. By the time open returns, the screen's request has run
 * and its posted reply is shown. next, text and row then read what happened.
 */
package quabevia.crizio.prontuariogratis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Runs the app's screens against the backend stand-in, started once per JVM. AsyncTasks run at
 * once on the test's thread; what they post back arrives when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {

	@BeforeClass
	public static void startBackend() throws IOException {
		Backend.start();
	}

	@Before
	public void runTasksInline() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Main shows a cached reply whenever Server.xml is set, so each test starts without one.
		Server.xml = null;
	}

	@After
	public void resetTasks() {
		// Restores the default executor so the inline override does not outlive the test.
		ShadowPausedAsyncTask.reset();
	}

	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
		// Extras come as key, value pairs. An odd count throws ArrayIndexOutOfBoundsException when
		// it reaches the last key.
		for (int k = 0; k < extras.length; k += 2)
			i.putExtra(extras[k], extras[k + 1]);
		return open(screen, i);
	}

	static <T extends Activity> T open(Class<T> screen, Intent i) {
		T activity = Robolectric.buildActivity(screen, i).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent next() {
		// Takes one recorded started Intent from Robolectric, or null if none is left; each Intent
		// is returned only once.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(ListView lv, int position) {
		// The adapter's item as a string, which for these lists is the row text.
		return lv.getAdapter().getItem(position).toString();
	}
}
