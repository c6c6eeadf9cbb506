/*
 * List adapter that draws Bluetooth search results as rows with the device name and a check icon.
 * Only the row whose address equals the stored selected address gets the selected icon.
 */
package com.zenvevik.baselib.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.List;

import unnamed.R;

public class BlueToothListAdapter extends BaseQuickAdapter {
    private String selectedAddress;

    public BlueToothListAdapter(List data) {
        super(R.layout.frag_record_bluetooth_list_item, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Object o) {
        // Every item is cast to SearchResult, so the list must hold only search results, or a
        // ClassCastException is thrown.
        bindDevice(helper, (SearchResult) o);
    }

    protected void bindDevice(BaseViewHolder holder, SearchResult device) {
        TextView textView = holder.getView(R.id.tv_name);
        textView.setText(device.getName());
        ImageView imageView = holder.getView(R.id.gou);

        if (device.getAddress().equals(selectedAddress)) {
            imageView.setImageResource(R.drawable.search_bluetooth_selected);
        } else {
            imageView.setImageResource(R.drawable.search_bluetooth_select);
        }

    }


    /**
     * Only stores the address, and rows repaint on their next bind, so callers must refresh the
     * adapter. A null address leaves no row selected.
     */
    public void setSelectedAddress(String selectedAddress) {
        this.selectedAddress = selectedAddress;
    }
}
