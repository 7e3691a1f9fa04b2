/*
 * Checks the validation in showInputDialog, with CompassActivity serving only as a concrete
 * ABaseSkinActivity to host the dialog. A submit with an empty field toasts the hint, a value that
 * fails the regex toasts the pattern message, and in both cases the dialog stays open. Only a
 * value that matches reaches the callback, and that also closes the dialog.
 */
package com.sydatro.forestrygis.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.listener.TextInputCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ABaseSkinActivityTest extends AppTestCase {

    @Test
    public void inputDialogRefusesEmptyAndMalformedValuesAndHandsOnAValidOne() {
        // With no orientation sensor registered, setup also shows the compass toast, but every
        // assertion reads a toast made after a later click.
        ABaseSkinActivity activity = Robolectric.buildActivity(CompassActivity.class).setup().get();
        final List<String> submitted = new ArrayList<>();
        // The arguments include the hint "请输入密码", the regex \d{4} (exactly four digits) and its
        // error message "密码为4位数字".
        activity.showInputDialog(false, "会议密码", false, "请输入密码", "\\d{4}", "密码为4位数字",
                InputType.TYPE_CLASS_TEXT, new TextInputCallback() {
                    @Override
                    public void submit(String text) {
                        submitted.add(text);
                    }

                    @Override
                    public void cancel() {
                    }
                });
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.met_input);
        View submit = dialog.findViewById(R.id.btn_submit);

        submit.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // "12a4" has four characters, but the letter makes the \d{4} match fail.
        input.setText("12a4");
        submit.performClick();
        assertEquals("密码为4位数字", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertTrue(submitted.isEmpty());

        // "1234" matches all four digits, so the callback receives it.
        input.setText("1234");
        submit.performClick();
        assertEquals("1234", submitted.get(0));
        assertFalse(dialog.isShowing());
    }
}
