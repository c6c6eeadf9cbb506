/*
 * Binds a list of SecondaryItem beans to rows of one item layout, each row showing a selection
 * icon and the item's name; BaseQuickAdapter calls convert once per row and convert passes the
 * work to bindItem.
 */
package com.zenvevik.record.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvevik.record.bean.SecondaryItem;

import java.util.List;

import unnamed.R;

public class SecordAdapter extends BaseQuickAdapter<SecondaryItem, BaseViewHolder> {

    public SecordAdapter(List<SecondaryItem> data) {
        super(R.layout.act_secord_list_item, data);
    }

    protected void bindItem(BaseViewHolder helper, SecondaryItem bean) {
        ImageView image = helper.getView(R.id.iv_select);
        TextView title = helper.getView(R.id.title);
        // Both branches set the icon and the text color because rows are reused, so a row that
        // last showed a selected item must be reset when it shows an unselected one.
        if (bean.isSelected()) {
            image.setImageResource(R.drawable.icon_secord_click);
            title.setTextColor(Color.parseColor("#333333"));
        } else {
            image.setImageResource(R.drawable.icon_secord_unclick);
            title.setTextColor(Color.parseColor("#a16bc4"));
        }
        title.setText(bean.getName());
    }

    @Override
    public void convert(BaseViewHolder helper, SecondaryItem item) {
        bindItem(helper, item);
    }
}
