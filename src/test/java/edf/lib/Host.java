package edf.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import edf.lib.activity.HomeActivity;
import edf.lib.activity.SplashActivity;
import edf.server.StandInServer;

/**
 * The device's part, played by Robolectric: starts the stand-in server once, launches activities,
 * follows the activities that the app starts, and lets the main looper run while the network answers.
 */
public final class Host {
    public static final String CLIENT = "claire.moreau@example.com";
    public static final String CLIENT_PASSWORD = "Client2026!";
    public static final String INTERNAL = "paul.bernard@example.com";
    public static final String INTERNAL_PASSWORD = "Interne2026!";

    private static StandInServer server;

    private Host() {
    }

    public static synchronized void startServer() throws IOException {
        if (server == null) {
            try {
                server = StandInServer.start(18080, Paths.get("stubs/server/data"));
            } catch (java.net.BindException alreadyRunning) {
                // another sandbox of this JVM already serves the port
            }
        }
    }

    public static synchronized void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Launches an activity the way the launcher or another screen does: created, started, resumed. */
    public static <A extends Activity> A launch(Class<A> cls, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Runs the main looper (and its clock) until the condition holds, for at most the given time. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Waits for the app to start an activity, then launches it as the system would; null if none came. */
    @SuppressWarnings("unchecked")
    public static Activity follow(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, millis);
        if (next[0] == null || next[0].getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next[0].getComponent().getClassName());
            return launch(cls, next[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the app's own screens (splash, connection form), and returns the home screen. */
    public static HomeActivity signIn(String email, String password) {
        launch(SplashActivity.class, null);
        Activity connection = follow(30000);
        ((EditText) connection.findViewById(R.id.connection_username_edit)).setText(email);
        ((EditText) connection.findViewById(R.id.connection_password_edit)).setText(password);
        connection.findViewById(R.id.connection_connect_btn).performClick();
        Activity home = follow(30000);
        if (!(home instanceof HomeActivity)) {
            throw new AssertionError("sign-in did not open the home screen: " + home);
        }
        waitFor(() -> false, 1500);
        return (HomeActivity) home;
    }

    /** The first visible TextView under a view whose text is the given one, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the visible TextViews under a view, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) {
                out.append(text).append('\n');
            }
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() == 0 && hint != null && hint.length() > 0) {
                out.append(hint).append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
