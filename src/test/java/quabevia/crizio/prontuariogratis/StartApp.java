/*
 * Starts the Backend and Splash, then lets two seconds of main-looper time pass so that Splash
 * starts the home screen. It opens that screen from the recorded Intent and prints its visible
 * view tree. print walks the tree depth first and skips any view that is not VISIBLE, together
 * with its children. It writes one line per TextView, including buttons and edit fields, indented
 * two spaces per level. A TextView with no text prints its content description instead.
 */
package quabevia.crizio.prontuariogratis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app under Robolectric, its host here: Splash, its 2 s, then prints what the home
 * screen shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Backend.start();
		Robolectric.buildActivity(Splash.class).setup();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		Activity home = Robolectric.buildActivity(MainActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		print(home.getWindow().getDecorView(), "");
	}

	private static void print(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
			System.out.println(indent + v.getClass().getSimpleName() + ": "
					+ (((TextView) v).length() > 0 ? ((TextView) v).getText() : v.getContentDescription()));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
