/*
 * Covers image identification, notices, laws and the web page, each against a BackendServer
 * started for the test. identify answers the camera screen's request with a photo path extra and
 * reads the result list by binding fresh view holders, so the list never needs to be laid out.
 * Notices and laws are first synced through ForestryApi into their DAOs, and the screens are then
 * built from what was stored. The law test stops the server in mid-test and starts it again, so
 * the @After stop still has a server to stop.
 */
package com.sydatro.forestrygis.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.bean.Notice;
import com.sydatro.forestrygis.util.Des3Crypto;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import backend.BackendServer;

/** Identification (J16), notices (J20), laws (J23) and the banner's web page. */
@RunWith(RobolectricTestRunner.class)
// the photo is shown by its content URI, which Robolectric decodes with the capture tests' decoder
@Config(shadows = DataCollectActivityTest.ShadowFileImageDecoder.class)
public class InformationScreensTest extends AppTestCase {
    private BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** Taps row i of the list and returns the operations the dialog offers. */
    private static ListView tapRow(ListView list, int i) {
        // The row view comes from getView and is passed as the clicked view, with i used as both
        // position and id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation);
    }

    private static String[] items(ListAdapter adapter) {
        String[] items = new String[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            // String.valueOf turns every item into text, so items that are not strings still
            // compare with string arrays.
            items[i] = String.valueOf(adapter.getItem(i));
        }
        return items;
    }

    /** Chooses the kind, answers the camera with the photo's path and returns the rows shown, each "score name description". */
    private static String[] identify(ImageIdentificationActivity activity, int kind, File photo) throws Exception {
        activity.findViewById(R.id.btn_collect).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_operation)).performItemClick(null, kind, kind);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraCollectActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera intent is checked to start CameraCollectActivity with collectType 1,
        // whichever kind was chosen.
        assertEquals(1, camera.intent.getIntExtra("collectType", -1));
        // Clearing the toasts lets the wait below see only the toast from this identification, not
        // one from an earlier call.
        ShadowToast.reset();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("com.sydatro.gis.compress_path", photo.getPath()));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            // Each position is bound to a newly created holder, so every row is read whatever the
            // list's size on screen.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows[i] = ((TextView) holder.itemView.findViewById(R.id.mtv_score)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.mtv_name)).getText() + " "
                    + ((TextView) holder.itemView.findViewById(R.id.mtv_description)).getText();
        }
        return rows;
    }

    @Test
    public void photoShowsTheTopTwoSpeciesOfTheChosenKindAndNoPhotoIsSaid() throws Exception {
        File photo = new File(MyApplication.get().dataDir, "tempImage.jpg");
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 32; y++) {
                // Every pixel is RGB(46, 94, 52), so the whole photo is one colour.
                image.setRGB(x, y, new Color(46, 94, 52).getRGB());
            }
        }
        // The JPEG is written with javax ImageIO on the JVM, not through an Android Bitmap.
        ImageIO.write(image, "jpg", photo);
        ImageIdentificationActivity activity = Robolectric.buildActivity(ImageIdentificationActivity.class).setup().get();

        // the server scores its species by their nearness to the photo's colour, pine green here
        assertArrayEquals(new String[]{"1.0 油松 松科常绿乔木，树皮灰褐色。", "0.6 元宝枫 槭树科落叶乔木，秋叶红色。"}, identify(activity, 1, photo));
        assertEquals("识别成功", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(new String[]{"0.8 黑熊 熊科动物，毛色漆黑。", "0.8 松鼠 松鼠科动物，尾大而蓬松。"}, identify(activity, 0, photo));

        // A path with no file behind it gives an empty list and the "no photo" toast.
        assertArrayEquals(new String[0], identify(activity, 1, new File(MyApplication.get().dataDir, "missing.jpg")));
        assertEquals("没有照片，请重新拍照", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void syncedNoticesAreUnreadUntilViewedAndOnlyThenDeletable() throws Exception {
        server.addNotice("封山育林通知", "<p>三月起封山</p>");
        ForestryApi.getInstants().UpdateNotice(RuntimeEnvironment.getApplication());
        // UpdateNotice works in the background, so the test waits for the DAO. Two rows after
        // adding one shows that the server already held one notice.
        waitFor(() -> MyApplication.get().noticeDao.rowsCount() == 2);
        NoticeActivity activity = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("封山育林通知", ((TextView) row.findViewById(R.id.mtv_notice_title)).getText().toString());
        // The unread marker on the new notice is visible.
        assertEquals(View.VISIBLE, row.findViewById(R.id.mtv_notice_read_type).getVisibility());

        ListView operations = tapRow(list, 1);
        // An unread notice offers only "查看".
        assertArrayEquals(new String[]{"查看"}, items(operations.getAdapter()));
        operations.performItemClick(null, 0, 0);
        Dialog detail = ShadowDialog.getLatestDialog();
        assertEquals("封山育林通知", ((TextView) detail.findViewById(R.id.mtv_notice_title)).getText().toString());
        assertEquals("已读", MyApplication.get().noticeDao.queryForAll().get(1).ReadType);
        // Viewing the notice stores "已读" and hides the marker when the row is rebuilt.
        assertEquals(View.GONE, list.getAdapter().getView(1, null, list).findViewById(R.id.mtv_notice_read_type).getVisibility());
        detail.findViewById(R.id.miv_close).performClick();

        operations = tapRow(list, 1);
        // Once the notice has been read, "删除" is offered as well.
        assertArrayEquals(new String[]{"查看", "删除"}, items(operations.getAdapter()));
        operations.performItemClick(null, 1, 1);
        // The delete goes ahead only after the confirmation dialog is submitted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_submit).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        Notice left = MyApplication.get().noticeDao.queryForAll().get(0);
        assertEquals(1, MyApplication.get().noticeDao.rowsCount());
        // The notice left is the one never viewed, so it is still unread.
        assertEquals("未读", left.ReadType);
    }

    @Test
    public void lawIsDownloadedUnderItsEncryptedNameAndOpenedAsPdfAlsoOffline() throws Exception {
        ForestryApi.getInstants().UpdateLaw(RuntimeEnvironment.getApplication());
        waitFor(() -> MyApplication.get().lawDao.rowsCount() == 1);
        String url = MyApplication.get().lawDao.queryForAll().get(0).Attachment;
        LawActivity activity = Robolectric.buildActivity(LawActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listView);

        byte[] pdf = server.file("law1.pdf");
        // The first tap downloads the PDF; the server is then stopped, and the second tap has to
        // open the stored copy.
        for (int tap = 0; tap < 2; tap++) {
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            // The view intent is started only after the download, which runs off the main thread,
            // so the test waits for it.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("application/pdf", view.getType());
            assertEquals("com.sydatro.forestrygis.fileprovider", view.getData().getAuthority());
            // The intent carries a FileProvider content Uri and grants read access to it.
            assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
            // The file name is the url encoded with Des3Crypto.des3EncodeCBC, with every "/" and
            // "." removed, plus ".pdf".
            File file = new File(MyApplication.get().attachmentDir, Des3Crypto.des3EncodeCBC(url).replace("/", "").replace(".", "") + ".pdf");
            assertArrayEquals(pdf, Files.readAllBytes(file.toPath()));
            // Opening the Uri shows that FileProvider maps it to a real file, which relies on the
            // cache that AppTestCase clears.
            activity.getContentResolver().openInputStream(view.getData()).close();
            if (tap == 0) {
                // the second tap finds the file and needs no server
                server.stop();
            }
        }
        // The server is started again so the @After stop has a running server.
        server = BackendServer.start();
    }

    @Test
    public void webPageLoadsTheUrlItIsGivenAndShowsItsProgress() {
        // The page URL points at a file served by the server.
        String url = server.baseUrl() + "/files/banner1.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("webUrl", url);
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.mwb_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        ProgressBar progress = activity.findViewById(R.id.mpb_web);
        // The test calls the chrome client directly to play the load: at 40 the bar is visible and
        // shows 40, and at 100 it is hidden.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertEquals(40, progress.getProgress());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, progress.getVisibility());

        // A WebActivity started without a webUrl extra finishes during setup, while the one given
        // a URL stays open.
        assertTrue(Robolectric.buildActivity(WebActivity.class).setup().get().isFinishing());
        assertFalse(activity.isFinishing());

        // left while still loading (back finishes a screen opened from another), the page's late callbacks are dropped
        activity.finish();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 60);
        // Callbacks that arrive after finish must not throw, and the activity stays finishing.
        assertTrue(activity.isFinishing());
    }
}
