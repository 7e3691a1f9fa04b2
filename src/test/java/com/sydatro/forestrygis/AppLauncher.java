/*
 * Runs the app inside a Robolectric test, either from main through JUnitCore or as an ordinary
 * test, with the login passed as system properties. launch starts BackendServer, follows screens
 * from the launcher intent through follow, and fills the login form if asked. It then prints and
 * renders the last screen. The server is stopped in finally whatever happens. follow and the login
 * wait both drive the main looper by hand, because posted work runs only when the test idles the
 * looper.
 */
package com.sydatro.forestrygis;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: the back-end replacement on a loopback port, then the launcher activity under
 * Robolectric. It follows the screens the app opens until one waits for the user, prints that
 * screen's texts and writes it to target/app.png. With a user name and password it logs in on the
 * login screen and goes on to the main screen.
 * <p>
 * mvn -q test-compile exec:java [-Dexec.args="ranger ranger123"]
 * mvn -q test -Dtest=AppLauncher [-Dapp.user=ranger -Dapp.password=ranger123]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    public static void main(String[] args) {
        // With fewer than two arguments the properties stay unset, so launch skips the login.
        if (args.length >= 2) {
            System.setProperty("app.user", args[0]);
            System.setProperty("app.password", args[1]);
        }
        Result result = JUnitCore.runClasses(AppLauncher.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Exit code 1 tells the shell that the run failed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        BackendServer server = BackendServer.start();
        try {
            System.out.println("back end: " + server.url());
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = follow(launcher);
            String user = System.getProperty("app.user");
            // The login runs only when a user name is given and the screen has the login button.
            if (user != null && screen.findViewById(R.id.mbtn_login) != null) {
                ((EditText) screen.findViewById(R.id.met_username)).setText(user);
                ((EditText) screen.findViewById(R.id.met_password)).setText(System.getProperty("app.password", ""));
                screen.findViewById(R.id.mbtn_login).performClick();
                // Waits up to about 5 s (500 × 10 ms) for the login to close the screen. The sleep
                // gives background threads real time, and idle runs the work they post back.
                for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
                    Thread.sleep(10);
                    shadowOf(getMainLooper()).idle();
                }
                // If the login screen never finishes, it stays the screen that is printed.
                if (screen.isFinishing()) {
                    screen = follow(shadowOf(screen).getNextStartedActivity());
                }
            }
            System.out.println("screen: " + screen.getClass().getSimpleName());
            print(screen.findViewById(android.R.id.content), "");
            View root = screen.getWindow().getDecorView();
            // Uses the decor view's laid-out size; the native graphics mode draws real pixels into
            // the bitmap.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Written relative to the working directory, whose target folder must already exist.
            File png = new File(System.getProperty("user.dir"), "target/app.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("picture: " + png);
        } finally {
            server.stop();
        }
    }

    /** Starts the screen and each screen it hands on to, until one stays open for 3 s. */
    private static Activity follow(Intent intent) throws Exception {
        while (true) {
            // Loads the activity class named in the intent, so the intent must name an explicit
            // component.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Gives each screen up to 3 s (30 × 100 ms) of both real time and looper time to
            // finish.
            for (int i = 0; i < 30 && !activity.isFinishing(); i++) {
                Thread.sleep(100);
                shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            Intent next = shadowOf(activity).getNextStartedActivity();
            // A screen that stays open, or that finishes without starting another, is the result.
            if (!activity.isFinishing() || next == null) {
                return activity;
            }
            intent = next;
        }
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text, or else the hint in brackets, or else nothing; EditText and Button
            // are TextViews, so their contents print too.
            String shown = text.getText().length() > 0 ? text.getText().toString() : text.getHint() != null ? "(" + text.getHint() + ")" : "";
            if (!shown.isEmpty()) {
                System.out.println(indent + shown.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level of nesting adds one space of indent.
                print(group.getChildAt(i), indent + " ");
            }
        }
    }
}
