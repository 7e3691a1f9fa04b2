/*
 * Fills and saves the patrol log form. The weather comes from an autocomplete list, the exception
 * types from a multi-select dialog, and the content must be at least 30 characters, which a stock
 * phrase appended from an operation dialog can make up. Saving asks for confirmation, stores a
 * GarrickRecord with state 0, clears the content and moves the pager to the list page. The
 * BackendServer is needed only for the log-in.
 */
package com.sydatro.forestrygis.activity;

import static android.os.Looper.getMainLooper;
import static com.sydatro.forestrygis.activity.DataCollectActivityTest.choose;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.GarrickRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GarrickRecordActivityTest extends AppTestCase {
    private BackendServer server;

    @Before
    public void logIn() throws Exception {
        server = BackendServer.start();
        logInAsRanger();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    @Test
    public void aShortLogIsRefusedAndALogOfTheChosenWeatherAndExceptionsIsSavedAndListed() throws Exception {
        GarrickRecordActivity activity = Robolectric.buildActivity(GarrickRecordActivity.class).setup().get();
        // The fields live in the fragment's view, so they are looked up there rather than on the
        // activity.
        View form = activity.garrickRecordFragment.getView();
        AutoCompleteTextView weather = form.findViewById(R.id.met_weather_type);
        EditText content = form.findViewById(R.id.met_garrick_content);

        // the weather and exception lists are the user's
        click(weather);
        // Completing with list position 1 gives "多云", which the test expects to be stored as
        // WeatherType 2.
        weather.setListSelection(1);
        weather.performCompletion();
        assertEquals("多云", weather.getText().toString());
        click(form.findViewById(R.id.met_exception_type));
        Dialog exceptions = ShadowDialog.getLatestDialog();
        RecyclerView options = exceptions.findViewById(R.id.recyclerView);
        options.measure(0, 0);
        // measure(0, 0) passes UNSPECIFIED specs, and the 600x600 layout then creates the rows so
        // getChildAt can reach them.
        options.layout(0, 0, 600, 600);
        options.getChildAt(0).performClick();
        // Checking rows 0 and 2 is expected to give the types "1,3" and the names "火情隐患,病虫害".
        options.getChildAt(2).performClick();
        // a checked row bound again to an unchecked item, as the list recycles it, shows it unchecked
        options.getAdapter().bindViewHolder(options.getChildViewHolder(options.getChildAt(0)), 1);
        // Each option row is itself the CheckBox.
        assertFalse(((CheckBox) options.getChildAt(0)).isChecked());
        exceptions.findViewById(R.id.btn_submit).performClick();
        assertEquals("火情隐患,病虫害", ((EditText) form.findViewById(R.id.met_exception_type)).getText().toString());

        // This content has 10 characters, below the 30-character minimum.
        content.setText("今日巡山，一切正常。");
        click(form.findViewById(R.id.btn_save));
        assertEquals("巡山内容不能小于30字", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the exception dialog, so the refused save opened no
        // confirmation.
        assertEquals(exceptions, ShadowDialog.getLatestDialog());

        // a stock phrase makes the content long enough; saving asks for confirmation first
        click(form.findViewById(R.id.btn_note_add));
        // Only one stock phrase is offered. It is appended to the typed text, giving 10 + 33 = 43
        // characters.
        choose("今日按巡护路线完成巡山，林区内未发现火情、盗伐和病虫害等异常情况。", "今日按巡护路线完成巡山，林区内未发现火情、盗伐和病虫害等异常情况。");
        click(form.findViewById(R.id.btn_save));
        // Nothing is saved until the confirmation dialog is submitted.
        assertEquals(0, MyApplication.get().garrickRecordDao.queryForAll().size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        // idle runs anything the submit posted, so the toast and the row are in place.
        shadowOf(getMainLooper()).idle();

        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<GarrickRecord> saved = MyApplication.get().garrickRecordDao.queryForAll();
        assertEquals(1, saved.size());
        GarrickRecord record = saved.get(0);
        assertEquals(2, record.WeatherType);
        assertEquals("多云", record.WeatherName);
        assertEquals("1,3", record.ExceptionTypes);
        assertEquals("火情隐患,病虫害", record.ExceptionNames);
        // The stored content is the typed text followed directly by the stock phrase.
        assertEquals("今日巡山，一切正常。今日按巡护路线完成巡山，林区内未发现火情、盗伐和病虫害等异常情况。", record.GarrickContent);
        assertEquals(0, record.UploadState);
        // After the save the field is empty and the pager shows page 1, whose list holds the one
        // new record.
        assertEquals("", content.getText().toString());
        assertEquals(1, activity.viewPager.getCurrentItem());
        RecyclerView list = activity.garrickRecordFormFragment.getView().findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
