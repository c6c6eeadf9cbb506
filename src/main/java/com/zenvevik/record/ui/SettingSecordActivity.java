/*
 * Shows one of four settings as a list of options and stores the one the user taps. The caller
 * passes a title extra. initData compares it with four string resources to pick resolution, grid,
 * speed or device mode, and it builds options whose selected flag comes from the current value in
 * PrefsStore. initData relies on title having already been set by initView. A tap saves the tapped
 * position as the new value, rebuilds the list, sends the chosen name and a type code both as the
 * activity result and as a broadcast, and then closes the screen.
 */
package com.zenvevik.record.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvevik.baselib.base.BaseActivity;
import com.zenvevik.record.adapter.SecordAdapter;
import com.zenvevik.record.bean.SecondaryItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.PrefsStore;
import unnamed.R;

/**
 * Registered with ARouter under this path, so other modules can open it by path rather than by
 * class.
 */
@Route(path = "/record/SettingSecordActivity")
public class SettingSecordActivity extends BaseActivity {
    /**
     * Comes from the intent extra "title" and is the only key deciding which setting this screen
     * edits, so it must match one of the four setting strings exactly.
     */
    private String title;
    /**
     * Shared with the adapter: initData fills it, and a tap clears and refills it before handing
     * it back with setNewData.
     */
    private List<SecondaryItem> secondaryItems = new ArrayList<>();
    private SecordAdapter adapter;
    private TextView titleView;
    private RecyclerView functionList;
    private String selectedName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting_secord;
    }

    @Override
    public void initView() {
        title = getIntent().getStringExtra("title");
        findViewById(R.id.backLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        functionList = findViewById(R.id.functionList);
        titleView = findViewById(R.id.title);
        titleView.setText(title);
        // Vertical, non-reversed list of option rows.
        functionList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new SecordAdapter(secondaryItems);
        functionList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The list is rebuilt from PrefsStore after the write, so only the tapped row
                // comes out selected. For example, tapping the second row on the resolution screen
                // stores 1 and yields 1080 P off, 720 P on and 480 P off.
                secondaryItems.clear();
                // Type code sent with the result: 0 for resolution, 1 for grid, 2 for speed and 3
                // for device mode. It also stays 0 when the title matches none of the four.
                int type = 0;
                if (title.equals(getResources().getString(R.string.setting_video_resolution))) {
                    // The list position is stored directly as the setting value, so the row order
                    // here and in initData defines what each stored number means; index 0 is 1080
                    // P.
                    PrefsStore.setVideoIndex(position);
                    secondaryItems.add(new SecondaryItem("1080 P", PrefsStore.getVideoIndex() == 0));
                    secondaryItems.add(new SecondaryItem("720 P", PrefsStore.getVideoIndex() == 1));
                    secondaryItems.add(new SecondaryItem("480 P", PrefsStore.getVideoIndex() == 2));
                } else if (title.equals(getResources().getString(R.string.setting_grid))) {
                    PrefsStore.setMesh(position);
                    type = 1;
                    secondaryItems.add(new SecondaryItem(getString(R.string.mesh_none), PrefsStore.getMesh() == 0));
                    secondaryItems.add(new SecondaryItem(getString(R.string.mesh_open), PrefsStore.getMesh() == 1));
                    secondaryItems.add(new SecondaryItem(getString(R.string.mesh_diagonal), PrefsStore.getMesh() == 2));
                    secondaryItems.add(new SecondaryItem(getString(R.string.mesh_point), PrefsStore.getMesh() == 3));
                } else if (title.equals(getResources().getString(R.string.setting_speed))) {
                    type = 2;
                    PrefsStore.setSpeed(position);
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_high), PrefsStore.getSpeed() == 0));
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_normal), PrefsStore.getSpeed() == 1));
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_slow), PrefsStore.getSpeed() == 2));
                } else if (title.equals(getResources().getString(R.string.setting_device_mode))) {
                    type = 3;
                    PrefsStore.setDeviceMode(position);
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_hlock), PrefsStore.getDeviceMode() == 0));
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_vlock), PrefsStore.getDeviceMode() == 1));
                    secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_full), PrefsStore.getDeviceMode() == 2));
                }
                // Hands the refilled list to the adapter so the rows show the new selection.
                SettingSecordActivity.this.adapter.setNewData(secondaryItems);
                // Reads the name from the rebuilt list at the tapped position; this gives the
                // tapped option because the rebuilt list has the same rows in the same order.
                selectedName = secondaryItems.get(position).getName();
                Intent intent = new Intent();
                intent.putExtra("result", selectedName);
                intent.putExtra("type", type);
                // The same name and type go back to the caller as the result and out in the
                // "com.zenvevik.record.settings" broadcast.
                setResult(RESULT_OK, intent);
                // Broadcast action carrying the same extras as the result, so receivers other than
                // the caller also learn the choice.
                Intent intentSend = new Intent("com.zenvevik.record.settings");
                intentSend.putExtra("result", selectedName);
                intentSend.putExtra("type", type);
                sendBroadcast(intentSend);
                // Closing right away delivers the result set above to the caller.
                finish();
            }

        });
    }


    /**
     * Fills the initial list once. If the title matches none of the four strings, the list stays
     * empty.
     */
    @Override
    public void initData() {
        if (title.equals(getResources().getString(R.string.setting_video_resolution))) {
            secondaryItems.add(new SecondaryItem("1080 P", PrefsStore.getVideoIndex() == 0));
            secondaryItems.add(new SecondaryItem("720 P", PrefsStore.getVideoIndex() == 1));
            secondaryItems.add(new SecondaryItem("480 P", PrefsStore.getVideoIndex() == 2));
        } else if (title.equals(getResources().getString(R.string.setting_grid))) {
            secondaryItems.add(new SecondaryItem(getString(R.string.mesh_none), PrefsStore.getMesh() == 0));
            secondaryItems.add(new SecondaryItem(getString(R.string.mesh_open), PrefsStore.getMesh() == 1));
            secondaryItems.add(new SecondaryItem(getString(R.string.mesh_diagonal), PrefsStore.getMesh() == 2));
            secondaryItems.add(new SecondaryItem(getString(R.string.mesh_point), PrefsStore.getMesh() == 3));
        } else if (title.equals(getResources().getString(R.string.setting_speed))) {
            secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_high), PrefsStore.getSpeed() == 0));
            secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_normal), PrefsStore.getSpeed() == 1));
            secondaryItems.add(new SecondaryItem(getString(R.string.device_speed_slow), PrefsStore.getSpeed() == 2));
        } else if (title.equals(getResources().getString(R.string.setting_device_mode))) {
            secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_hlock), PrefsStore.getDeviceMode() == 0));
            secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_vlock), PrefsStore.getDeviceMode() == 1));
            secondaryItems.add(new SecondaryItem(getString(R.string.device_mode_full), PrefsStore.getDeviceMode() == 2));
        }
    }

}
