/*
 * Lists Bluetooth search results passed in the launching intent and returns the user's pick to the
 * caller. initView de-duplicates the list and shows it in a RecyclerView. A tap resolves the
 * tapped address to a BluetoothDevice and finishes with its address, name and the device itself
 * under rtype 5. The close icon, close layout and back key instead finish with rtype 2; both
 * outcomes use result code 200. The presenter's dependencies are injected through
 * GuideConnectionComponent.
 */
package com.zenvevik.record.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.search.SearchResult;
import com.zenvevik.baselib.BaseApp;
import com.zenvevik.baselib.adapter.BlueToothListAdapter;
import com.zenvevik.baselib.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.BluetoothUtils;
import unnamed.GuideConnectionComponent;
import unnamed.GuideConnectionModule;
import unnamed.GuideConnectionPresenter;
import unnamed.GuideConnectionView;
import unnamed.R;

@Route(path = "/record/GuideConnectionListActivity")
public class GuideConnectionListActivity extends BaseActivity<GuideConnectionPresenter> implements GuideConnectionView {

    /**
     * initView replaces this with the intent's list, so the empty default only covers the time
     * before initView runs.
     */
    private List<SearchResult> results = new ArrayList<>();
    private BlueToothListAdapter adapter;
    private BluetoothDevice selectedDevice;

    //连接的类型.
    private int type;

    @BindView(R.id.bluetoothList)
    RecyclerView bluetoothList;

    @Override
    public void injectDependencies() {
        GuideConnectionComponent.builder().appComponent(BaseApp.getInstance().getAppComponent()).module(new GuideConnectionModule()).build().injectMembers(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide_connection_list;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        type = getIntent().getIntExtra("type", 0);

        // The "list" extra must be present: a missing extra gives null here, and removeDuplicates
        // then throws a NullPointerException when it iterates. The adapter gets the de-duplicated
        // copy, while results keeps the raw list.
        results = getIntent().getParcelableArrayListExtra("list");
        adapter = new BlueToothListAdapter(removeDuplicates(results));
        bluetoothList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        bluetoothList.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchResult searchResult = (SearchResult) adapter.getItem(position);
                selectedDevice = BluetoothUtils.getRemoteDevice(searchResult.getAddress());
                // The row is marked selected before the null check. If the address cannot be
                // resolved, the highlight still moves but the screen stays open with no result
                // set.
                GuideConnectionListActivity.this.adapter.setSelectedAddress(searchResult.getAddress());
                if (selectedDevice == null) return;
                Intent intent = new Intent();
                intent.putExtra("mac", selectedDevice.getAddress());
                intent.putExtra("macName", selectedDevice.getName());

                // 创建的序列化对象，传递
                intent.putExtra("mDevice", selectedDevice);

                intent.putExtra("rtype", 5);
                setResult(200, intent);

                finish();
            }
        });
    }

    /**
     * Keeps the first of equal results and preserves their order, with equality judged by
     * SearchResult's equals and hashCode; for example [A, B, A] gives [A, B]. The input list is
     * left unchanged.
     */
    public List<SearchResult> removeDuplicates(List<SearchResult> results) {
        List<SearchResult> uniqueList = new ArrayList<>();
        Set<SearchResult> seen = new HashSet<>();
        for (SearchResult result : results) {
            if (seen.add(result)) {
                uniqueList.add(result);
            }
        }
        return uniqueList;
    }

    /**
     * Both the close icon and the close layout call this, and the back key below sets the same
     * rtype 2 / code 200 result, so all three reach the caller as one outcome.
     */
    @OnClick
    public void onViewClicked() {
        Intent intent = new Intent();
        intent.putExtra("rtype", 2);
        setResult(200, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is answered here without super.onKeyDown, so the rtype 2 result is set before the
        // activity finishes.
        boolean back = event.getKeyCode() == KeyEvent.KEYCODE_BACK;
        if (back) {
            //返回按钮
            Intent intent = new Intent();
            intent.putExtra("rtype", 2);
            setResult(200, intent);
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
