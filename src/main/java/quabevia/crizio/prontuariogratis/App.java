package quabevia.crizio.prontuariogratis;

import android.app.Application;

/**
 * The application class named in the manifest; Splash casts its application context to it.
 */
public class App extends Application {
}
