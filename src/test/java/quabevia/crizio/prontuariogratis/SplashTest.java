/*
 * Checks that Splash waits two seconds of main-looper time before it finishes and starts
 * MainActivity, and that every home button is then shown with a non-empty label.
 */
package quabevia.crizio.prontuariogratis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

public class SplashTest extends WithBackend {

	@Test
	public void splashOpensTheHomeScreenAfterTwoSeconds() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// After one second the splash is still up.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(splash.isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(splash.isFinishing());
		Intent home = next();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());

		// The captured Intent is opened by hand, since Robolectric only records started
		// activities.
		MainActivity main = open(MainActivity.class, home);
		for (int id : new int[] { R.id.btnmieifarmaci, R.id.btnmiecercati, R.id.btnmostcercati,
				R.id.btnmostrevied, R.id.btninformazioni }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
			assertFalse(text(main, id).isEmpty());
		}
	}
}
