/*
 * Lists inspection records passed in through the intent, and opens a map view of where each one
 * was confirmed. initListeners attaches the adapter to an initially empty list. initData then
 * replaces records with the "signTravelList" extra and pushes it into the adapter. Item clicks
 * read records by position, so they rely on the adapter showing that same list.
 */
package com.sydatro.forestrygis.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.BindView;

import com.zenlenix.statusbar.StatusBarManager;
import com.sydatro.forestrygis.R;
import com.sydatro.forestrygis.adapter.SignTravelAdapter;
import com.sydatro.forestrygis.bean.SignTravel;
import com.sydatro.forestrygis.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class SignTravelRecordActivity extends ABaseSkinActivity implements AdapterView.OnItemClickListener {
    @BindView(R.id.listView)
    ListView listView;
    SignTravelAdapter adapter;
    List<SignTravel> records = new ArrayList<>();

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_sign_travel_record);
    }

    @Override
    protected void initViews() {
        new TitleBar.TitleBarBuilder(this, findView(R.layout.activity_sign_travel_record))
                .setBack(true).setTitle("定点巡检记录")
                .setStatusBarHeight(StatusBarManager.getStatusBarHeight(this))
                .builder();
    }

    @Override
    protected void initListeners() {
        adapter = new SignTravelAdapter(this, records);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // Replaces the list reference. The adapter learns of it only through updateList, so both
        // must be done together.
        records = (List<SignTravel>) getIntent().getSerializableExtra("signTravelList");
        adapter.updateList(records);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Launches with type 0, the navigation marker. A record whose actual coordinates are 0 is
        // rejected by ShowNavigationActivity as invalid.
        ShowNavigationActivity.startNavigation(this, records.get(position).RealSignLat, records.get(position).RealSignLng, 0);
    }
}
