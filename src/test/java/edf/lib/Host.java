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
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

    /** Waits for the app to start an activity; its intent, or null if none came. */
    public static Intent started(long millis) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity()) != null, millis);
        return next[0];
    }

    /** Drops the activities started so far; the last one's intent, or null. */
    public static Intent drain() {
        Intent last = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            last = i;
        }
        return last;
    }

    /** Taps a view, the activities started before dropped; the intent of the last one that the tap starts, or null. */
    public static Intent click(View view) {
        drain();
        view.performClick();
        waitFor(() -> false, 200);
        return drain();
    }

    /** Waits for the app to start an activity, then launches it as the system would; null if none came. */
    public static Activity follow(long millis) {
        return launch(started(millis));
    }

    /** Launches the activity that an intent names, as the system would; null for no intent. */
    @SuppressWarnings("unchecked")
    public static Activity launch(Intent next) {
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return launch(cls, next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in through the app's own screens (splash, connection form); the intent of the screen that it starts, or null. */
    public static Intent connect(String email, String password) {
        launch(SplashActivity.class, null);
        Activity connection = follow(30000);
        ((EditText) connection.findViewById(R.id.connection_username_edit)).setText(email);
        ((EditText) connection.findViewById(R.id.connection_password_edit)).setText(password);
        connection.findViewById(R.id.connection_connect_btn).performClick();
        return started(30000);
    }

    /** Signs in through the app's own screens, and returns the home screen. */
    public static HomeActivity signIn(String email, String password) {
        Activity home = launch(connect(email, password));
        if (!(home instanceof HomeActivity)) {
            throw new AssertionError("sign-in did not open the home screen: " + home);
        }
        waitFor(() -> false, 1500);
        return (HomeActivity) home;
    }

    /** The first visible TextView under a view whose text is the given one, or null. */
    public static View find(View view, String text) {
        return find(view, text, 0);
    }

    /** The n-th (from 0) visible TextView under a view whose text is the given one, or null. */
    public static View find(View view, String text, int n) {
        for (TextView shown : shown(view, new ArrayList<>())) {
            if (text.contentEquals(shown.getText()) && n-- == 0) {
                return shown;
            }
        }
        return null;
    }

    /** The text of a TextView. */
    public static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the visible TextViews under a view (a hint where the text is empty), one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        for (TextView shown : shown(view, new ArrayList<>())) {
            CharSequence text = shown.getText().length() > 0 ? shown.getText() : shown.getHint();
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            }
        }
        return out.toString();
    }

    /** The visible TextViews under a view, in drawing order. */
    private static List<TextView> shown(View view, List<TextView> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                shown(group.getChildAt(i), out);
            }
        }
        return out;
    }

    /** Calls the stand-in server, as the given user where one is named; the answer body, "" for an error. */
    public static String http(String method, String path, String email, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:18080" + path).openConnection();
        c.setRequestMethod(method);
        if (email != null) {
            c.setRequestProperty("X-User-Email", email);
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (c.getResponseCode() >= 300) {
            return "";
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
