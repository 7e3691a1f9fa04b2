/*
 * Base class for the Robolectric tests, holding static state that would otherwise leak from one
 * test into the next. JUnit runs enableClicks before each test and closeDatabase after it, and
 * both reach private static fields by reflection. The helpers build on one another so a test can
 * drive the main looper from the test thread: outcome waits through waitFor, and logInAsRanger
 * waits through outcome. A log-in therefore blocks until the Observable has emitted and the looper
 * has delivered the result.
 */
package com.sydatro.forestrygis;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.content.FileProvider;
import android.view.View;

import com.sydatro.forestrygis.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import rx.Observable;

/**
 * Robolectric gives every test a new application and data folder, but DatabaseHelper's singleton
 * lives in a static field that outlives the test: close it after each test, so that the next
 * application opens its own database. ButterKnife's click debouncing is a static flag that a test
 * may end with still set: clear it, or every bound click of the next test is ignored. FileProvider
 * keeps the folders of the first test that used it in a static cache: clear it, so that the next
 * test's folders are found.
 * It also holds the helpers the tests share: waiting on the main looper, log-in, clicks.
 */
public abstract class AppTestCase {

    @Before
    public void enableClicks() throws Exception {
        // The class and field are looked up by name, so if either is absent getDeclaredField
        // throws and every test fails here.
        Field field = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        field.setAccessible(true);
        // The target is null because the field is static.
        field.set(null, true);
    }

    @After
    public void closeDatabase() throws Exception {
        // The database is reset before the cache is cleared, so if the reset throws, the
        // FileProvider cache stays as it is for the next test.
        resetDatabaseHelper();
        // Clearing the map makes FileProvider rebuild its roots from the folders of the current
        // application.
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
    }

    /**
     * Public and static, so a test can also drop the helper in mid-test; when no helper was made
     * it only sets null again.
     */
    public static void resetDatabaseHelper() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        // The read-close-null order keeps a non-null field from ever pointing at a closed helper
        // once this method returns.
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }

    /** Lets the main looper run until the condition holds, for up to 30 s of sleeps. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds returns at once;
        // otherwise up to 3000 rounds of 10 ms give other threads time to work, and idle runs
        // whatever they posted to the main looper.
        for (int i = 0; i < 3000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // The final check lets a condition that became true on the last idle still pass; a
        // condition still false fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What the observable gives on the main thread: its value, or the Throwable it ends with. */
    protected static Object outcome(Observable<?> observable) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        // Both a value and an error land in the same reference, so a Throwable comes back like any
        // value. An observable that completes without emitting, or emits null, leaves the
        // reference null, and waitFor then times out.
        observable.subscribe(result::set, result::set);
        waitFor(() -> result.get() != null);
        return result.get();
    }

    /** Logs the back-end replacement's seeded ranger in. */
    protected static void logInAsRanger() throws InterruptedException {
        // Comparing against true makes a failed log-in fail here with its Throwable shown as the
        // actual value.
        assertEquals(true, outcome(ForestryApi.getInstants().PersonLogin("ranger", "ranger123")));
    }

    /** Clicks a bound view and lets the main looper run. */
    protected static void click(View view) {
        view.performClick();
        // performClick runs the listener at once; idle then runs anything the listener posted to
        // the main looper.
        shadowOf(getMainLooper()).idle();
    }
}
