/*
 * Lists meeting rooms fetched from ForestryApi in a pull-to-refresh list and opens the chosen room
 * in VideoMeetingActivity. initData loads the list once, and each pull reloads it. A room with a
 * password is entered only after the typed digits match the stored password. meetingRooms is
 * replaced on each successful load and is the list that item positions index.
 */
package com.sydatro.forestrygis.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.zenlenix.util.ToastUtil;
import com.sydatro.forestrygis.ForestryApi;
import com.sydatro.forestrygis.MyApplication;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.MeetingRoomAdapter;
import com.sydatro.forestrygis.entity.MeetingRoom;
import com.sydatro.forestrygis.listener.ItemClickListener;
import com.sydatro.forestrygis.listener.TextInputCallback;
import com.sydatro.forestrygis.net.ResponseData;
import com.sydatro.forestrygis.titlebar.TitleBar;
import com.sydatro.forestrygis.ui.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class VideoMeetingListActivity extends ABaseSkinActivity implements ItemClickListener, PullToRefreshListView.OnRefreshListener {

    @BindView(R.id.lv_meeting_room)
    PullToRefreshListView lvMeetingRoom;
    MeetingRoomAdapter adapter;
    List<MeetingRoom> meetingRooms = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_video_meeting_list);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_video_meeting_list))
                .setBack(true)
                .setTitle("会议列表")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        lvMeetingRoom.setDivider(null);
        // The adapter starts with the empty list and reports taps back through onItemClick.
        adapter = new MeetingRoomAdapter(this, meetingRooms, this);
        lvMeetingRoom.setAdapter(adapter);
        lvMeetingRoom.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        loadMeetingList();
    }

    private void loadMeetingList(){
        // The pull indicator ends at once, and the progress dialog takes over while the request
        // runs. Nothing loads when checkNetState reports no network.
        lvMeetingRoom.completeRefresh();
        if (checkNetState()) {
            showProgressDialog("");
            ForestryApi.getInstants().GetMeetingList()
                    .subscribe(new Observer<ResponseData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissProgressDialog();
                            ToastUtil.show(MyApplication.get(), e.getMessage());
                        }

                        @Override
                        public void onNext(ResponseData responseData) {
                            dismissProgressDialog();
                            // The server message is toasted on every response, whether or not it
                            // succeeded.
                            ToastUtil.show(MyApplication.get(), responseData.message);
                            if (responseData.success) {
                                // The field is replaced rather than filled, so the adapter and
                                // onItemClick both have to use this new list; updateListView hands
                                // it to the adapter.
                                meetingRooms = (List<MeetingRoom>) responseData.data;
                                adapter.updateListView(meetingRooms);
                            }
                        }
                    });
        }
    }

    @Override
    public void onItemClick(final int position) {
        // A null or empty pwd marks an open room, which is entered directly. Otherwise the dialog
        // only accepts 1 to 25 digits.
        if (TextUtils.isEmpty(meetingRooms.get(position).pwd)){
            enterMeeting(meetingRooms.get(position));
        }else{
            showInputDialog(
                    true,
                    "请输入会议室密码",false,
                    "请输入会议室密码",
                    "^\\d{1,25}","密码格式输入错误",
                    InputType.TYPE_CLASS_NUMBER,
                    new TextInputCallback() {
                @Override
                public void cancel() {

                }

                @Override
                public void submit(String text) {
                    // Exact string comparison, so leading zeros count: with pwd "1234", typing
                    // "01234" is rejected.
                    if (text.equals(meetingRooms.get(position).pwd)){
                        enterMeeting(meetingRooms.get(position));
                    }else{
                        ToastUtil.show(MyApplication.get(),"密码不正确");
                    }
                }
            });
        }
    }

    @Override
    public void onRefresh(PullToRefreshListView listView) {
        loadMeetingList();
    }

    private void enterMeeting(MeetingRoom room){
        Intent intent = new Intent(this,VideoMeetingActivity.class);
        // These extra keys must match the ones VideoMeetingActivity reads: HP_Room_Title for the
        // header text and HP_Room_Name as the channel to join.
        intent.putExtra("HP_Room_Title",room.roomTitle);
        intent.putExtra("HP_Room_Name",room.roomName);
        startActivity(intent);
    }
}
