package com.sydatro.forestrygis;

import android.support.v4.content.FileProvider;

import com.sydatro.forestrygis.db.DatabaseHelper;

import org.junit.After;
import org.junit.Before;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Robolectric gives every test a new application and data folder, but DatabaseHelper's singleton
 * lives in a static field that outlives the test: close it after each test, so that the next
 * application opens its own database. ButterKnife's click debouncing is a static flag that a test
 * may end with still set: clear it, or every bound click of the next test is ignored. FileProvider
 * keeps the folders of the first test that used it in a static cache: clear it, so that the next
 * test's folders are found.
 */
public abstract class AppTestCase {

    @Before
    public void enableClicks() throws Exception {
        Field field = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        field.setAccessible(true);
        field.set(null, true);
    }

    @After
    public void closeDatabase() throws Exception {
        resetDatabaseHelper();
        Field fileProviderRoots = FileProvider.class.getDeclaredField("sCache");
        fileProviderRoots.setAccessible(true);
        ((Map<?, ?>) fileProviderRoots.get(null)).clear();
    }

    public static void resetDatabaseHelper() throws Exception {
        Field field = DatabaseHelper.class.getDeclaredField("instance");
        field.setAccessible(true);
        DatabaseHelper helper = (DatabaseHelper) field.get(null);
        if (helper != null) {
            helper.close();
        }
        field.set(null, null);
    }
}
