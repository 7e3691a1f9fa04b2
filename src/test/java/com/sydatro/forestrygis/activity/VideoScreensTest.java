/*
 * Robolectric tests of the meeting list, incoming meeting calls, the meeting screen's remote views
 * and the approved live video. A fresh BackendServer holds meetings, calls and approvals, set
 * through addMeeting, callToMeeting and approveLiveVideo. A second RtcEngine joins the same
 * channel as another member, and its handler collects in seen the uids it sees join. Joins are
 * checked both ways: the platform's pending calls drop to zero, and the other member sees uid 1.
 */
package com.sydatro.forestrygis.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sydatro.forestrygis.AppTestCase;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.entity.LiveVideo;
import com.sydatro.forestrygis.net.ResponseData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest extends AppTestCase {
    /**
     * Started before and stopped after each test.
     */
    private BackendServer server;
    /** uids that other members' engines saw join their channel */
    final List<Integer> seen = new ArrayList<>();
    /**
     * Each uid that joins the other member's channel is recorded, so a test can wait for the
     * ranger's uid 1.
     */
    final IRtcEngineEventHandler otherMember = new IRtcEngineEventHandler() {
        @Override
        public void onUserJoined(int uid, int elapsed) {
            seen.add(uid);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start();
        logInAsRanger();
        // The online flag is set before any screen is built.
        MyApplication.get().nodeReachable = true;
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /**
     * Counts person 1's pending meeting calls by asking the platform through GetMeetingCall.
     */
    static int meetingCalls() throws InterruptedException {
        return ((List<?>) ((ResponseData) outcome(ForestryApi.getInstants().GetMeetingCall(1))).data).size();
    }

    @Test
    public void heldMeetingIsListedAndJoinedOnlyWithItsPassword() throws Exception {
        // A meeting with a non-empty password shows the lock icon and asks for that password on
        // click.
        server.addMeeting("周例会", "room_1", "2468", 9);
        server.callToMeeting("room_1", 1);
        assertEquals(1, meetingCalls());

        final VideoMeetingListActivity list = Robolectric.buildActivity(VideoMeetingListActivity.class).setup().get();
        waitFor(() -> list.adapter.getCount() == 1);
        View row = list.adapter.getView(0, null, list.lvMeetingRoom);
        assertEquals("周例会(room_1)", ((TextView) row.findViewById(R.id.mtv_room_name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_lock).getVisibility());

        // A wrong password shows a toast and starts no activity.
        row.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.met_input)).setText("1357");
        dialog.findViewById(R.id.btn_submit).performClick();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());

        // The right password starts VideoMeetingActivity with the row's meeting.
        row.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.met_input)).setText("2468");
        dialog.findViewById(R.id.btn_submit).performClick();
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoMeetingActivity.class.getName(), started.getComponent().getClassName());

        // The meeting screen is built from the intent the list started.
        ActivityController<VideoMeetingActivity> meeting = Robolectric.buildActivity(VideoMeetingActivity.class, started).setup();
        assertEquals("周例会", ((TextView) meeting.get().findViewById(R.id.live_room_name)).getText().toString());
        // joining answers the call: the platform no longer calls this ranger into the room
        waitFor(() -> {
            try {
                return meetingCalls() == 0;
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        // The other member joins room_1, and seeing uid 1 confirms that the ranger really joined
        // it.
        RtcEngine other = RtcEngine.create(MyApplication.get(), "test", otherMember);
        other.joinChannel(null, "room_1", "", 9);
        waitFor(() -> seen.contains(1));
        meeting.destroy();
        // The second engine leaves only after the meeting screen is destroyed.
        other.leaveChannel();
    }

    @Test
    public void eachIncomingMeetingCallJoinsItsOwnRoom() throws Exception {
        // Two meetings without passwords, so each answered call joins directly.
        server.addMeeting("周例会", "room_a", "", 9);
        server.addMeeting("防火调度", "room_b", "", 9);
        // the ring tone plays
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Activities started during setup are cleared, so the next started activity is the one
        // from the call.
        shadowOf(main.get()).clearNextStartedActivities();
        // the Me tab, which answers the calls
        click(main.get().mtlLayout.getChildAt(2));
        // Each room is called in turn, and each answered call must start the meeting screen for
        // that room.
        for (String room : new String[]{"room_a", "room_b"}) {
            server.callToMeeting(room, 1);
            // MyService's check for calls
            ForestryApi.getInstants().MeetingCall(main.get());
            // The call dialog is expected to be showing before its accept button is clicked.
            waitFor(() -> main.get().meetingCallDialog != null && main.get().meetingCallDialog.isShowing());
            click(main.get().meetingCallDialog.findViewById(R.id.btn_submit));
            Intent started = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(room, started.getStringExtra("HP_Room_Name"));
            ActivityController<VideoMeetingActivity> meeting = Robolectric.buildActivity(VideoMeetingActivity.class, started).setup();
            // Joining the room answers the call, so the platform has none left before the next
            // room is called.
            waitFor(() -> {
                try {
                    return meetingCalls() == 0;
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            });
            // Each meeting screen is destroyed before the next call.
            meeting.destroy();
        }
        main.destroy();
    }

    @Test
    public void remoteMembersGetAViewThatSwapsAndGoesWhenTheyLeave() throws Exception {
        // The room name selects the channel, and the title is shown as text.
        Intent intent = new Intent().putExtra("HP_Room_Title", "巡护").putExtra("HP_Room_Name", "room_2");
        ActivityController<VideoMeetingActivity> controller = Robolectric.buildActivity(VideoMeetingActivity.class, intent).setup();
        final VideoMeetingActivity meeting = controller.get();
        final ViewGroup big = meeting.findViewById(R.id.video_container);
        final RecyclerView thumbnails = meeting.findViewById(R.id.recyclerView);
        // Before anyone joins, the big container holds the own camera's SurfaceView.
        final View ownCamera = big.getChildAt(0);
        assertTrue(ownCamera instanceof SurfaceView);

        RtcEngine other = RtcEngine.create(MyApplication.get(), "test", otherMember);
        other.joinChannel(null, "room_2", "", 9);
        // A joining member makes the thumbnail strip visible, with one SurfaceView of its own.
        waitFor(() -> thumbnails.getVisibility() == View.VISIBLE && thumbnails.getChildCount() == 1);
        ViewGroup thumbnail = (ViewGroup) thumbnails.getChildAt(0);
        View remote = thumbnail.getChildAt(0);
        assertTrue(remote instanceof SurfaceView && remote != ownCamera);

        // Tapping the thumbnail swaps the remote view into the big container and the own camera
        // into the thumbnail.
        thumbnail.performClick();
        waitFor(() -> big.getChildAt(0) == remote);
        waitFor(() -> ((ViewGroup) thumbnails.getChildAt(0)).getChildAt(0) == ownCamera);

        // When the member leaves, its view and entry go, the strip hides, and the own camera is
        // back in the big container.
        other.leaveChannel();
        waitFor(() -> thumbnails.getVisibility() == View.GONE);
        assertSame(ownCamera, big.getChildAt(0));
        assertEquals(0, meeting.remoteUsers.size());
        controller.destroy();
    }

    @Test
    public void approvedLiveVideoBroadcastsWithACountdownToItsEndTime() throws Exception {
        // Before approval the platform answers with an empty RoomName.
        LiveVideo pending = (LiveVideo) ((ResponseData) outcome(ForestryApi.getInstants().RequestAgoraLiveVideo(1))).data;
        assertEquals("", pending.RoomName);
        server.approveLiveVideo(1);
        LiveVideo live = (LiveVideo) ((ResponseData) outcome(ForestryApi.getInstants().RequestAgoraLiveVideo(1))).data;

        Intent intent = new Intent().putExtra("SR_LiveVideo", live);
        // The approved LiveVideo is passed in the intent, and the activity counts down to its end
        // time.
        ActivityController<AgoraLiveVideoActivity> controller = Robolectric.buildActivity(AgoraLiveVideoActivity.class, intent).setup();
        AgoraLiveVideoActivity activity = controller.get();
        String countdown = ((TextView) activity.findViewById(R.id.ct_timer)).getText().toString();
        // The pattern accepts 20:00 to 29:59 or exactly 30:00.
        assertTrue(countdown, countdown.matches("2\\d:\\d\\d|30:00"));
        assertTrue(((ViewGroup) activity.findViewById(R.id.video_container)).getChildAt(0) instanceof SurfaceView);
        RtcEngine other = RtcEngine.create(MyApplication.get(), "test", otherMember);
        // The other member joins the live room, and seeing uid 1 confirms that the broadcast
        // joined it.
        other.joinChannel(null, live.RoomName, "", 9);
        waitFor(() -> seen.contains(1));

        // Robolectric keeps the window GONE, which holds a Chronometer still; a device shows it
        activity.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        // Running the looper 31 minutes passes the end time, so the screen shows the ended toast
        // and finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(31));
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        controller.destroy();
        other.leaveChannel();
    }
}
