/*
 * A dialog whose content depends on two integers passed in its arguments: type picks the device or
 * screen shown, and errorType picks the failure case. Types 1 and 2 show an error picture and a
 * hint for the tracking module or the gimbal, or a general problem note when errorType is neither
 * 1 nor 2. Type 3 lists found Bluetooth devices, and types 4 to 9 play a bundled tip video.
 * Results leave as broadcasts: picking a device sends its address, retry sends a reconnect or
 * state request, and closing may send a close action.
 */
package com.zenvevik.record.widget;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.search.SearchResult;
import com.othershe.nicedialog.BaseNiceDialog;
import com.zenvevik.baselib.adapter.BlueToothListAdapter;
import com.zenvevik.baselib.widget.CustomVideoView;

import java.util.List;

import unnamed.ViewHolder;
import unnamed.R;

/**
 * 弹出框
 */

public class ConnectErrorDialog extends BaseNiceDialog {
    /**
     * Read once in onCreate, before convertView builds the content.
     */
    private int type;
    private int errorType;
    private BlueToothListAdapter blueToothListAdapter;
    private List<SearchResult> searchResults;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The dialog must be created with arguments. A missing "type" key reads as 0, which
        // matches no branch below, so only the layout's default views show.
        type = bundle.getInt("type");
        // The default of 0 leads to the general problem note for types 1 and 2.
        errorType = bundle.getInt("errorType", 0);
        // Only type 3 uses this list; it is read back with getSerializable and cast, so the caller
        // must store a serializable List.
        searchResults = (List<SearchResult>) bundle.getSerializable("list");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_connect_dialog;
    }

    @Override
    public void convertView(final ViewHolder holder, final BaseNiceDialog dialog) {
        RelativeLayout moduleTipLayout = holder.findView(R.id.moduleTipLayout);
        RelativeLayout errorLayout = holder.findView(R.id.errorLayout);
        LinearLayout searchLayout = holder.findView(R.id.searchLayout);
        ImageView imageView = holder.findView(R.id.iv_showPic);
        // The two devices differ only in drawable and text: errorType 1 asks the user to switch
        // the device on, and 2 asks them to restart it.
        if (type == 1) {
            if (errorType == 1) {
                imageView.setImageResource(R.drawable.temp_track_light_press_three);
                holder.setText(R.id.tv_tip, "Please turn on the tracking module, then click connect.");
            } else if (errorType == 2) {
                imageView.setImageResource(R.drawable.temp_track_module_restart);
                holder.setText(R.id.tv_tip, "Please restart the tracking module, then click connect.");
            } else {
                // Swaps the step-by-step error panel for a single note.
                errorLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_moduleTip, "It seems that the tracking module got a problem.");
            }
        } else if (type == 2) {
            if (errorType == 1) {
                imageView.setImageResource(R.drawable.temp_osm_light_turn_blue);
                holder.setText(R.id.tv_tip, "Please turn on the tracking gimbal, then click connect.");
            } else if (errorType == 2) {
                imageView.setImageResource(R.drawable.temp_osm_restart);
                holder.setText(R.id.tv_tip, "Please restart the tracking gimbal, then click connect.");
            } else {
                errorLayout.setVisibility(View.GONE);
                moduleTipLayout.setVisibility(View.VISIBLE);
                holder.setText(R.id.tv_moduleTip, "It seems that the tracking gimbal got a problem.");
            }
        } else if (type == 3) {
            // Shows the device list in place of the error panel.
            searchLayout.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
            RecyclerView dataList = holder.findView(R.id.dataList);
            blueToothListAdapter = new BlueToothListAdapter(searchResults);
            dataList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            dataList.setAdapter(blueToothListAdapter);
            blueToothListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Returns before indexing by position when the list is absent or empty.
                    if (searchResults == null || searchResults.size() == 0)
                        return;
                    SearchResult result = searchResults.get(position);
                    // The receiver of this action gets the chosen device's address in the "mac"
                    // extra.
                    Intent intent = new Intent("com.zenvevik.ai.bluetooth.mac");
                    intent.putExtra("mac", result.getAddress());
                    getActivity().sendBroadcast(intent);
                    dismiss();
                }
            });
        } else if (type == 4 || type == 5 || type == 6 || type == 7 || type == 8 || type == 9) {
            // For the video tips, the search and error panels and the close button are hidden, so
            // only the player shows.
            holder.findView(R.id.closeLayout).setElevation(10.0F);
            searchLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
            holder.findView(R.id.closeLayout).setVisibility(View.GONE);
            CustomVideoView player = holder.findView(R.id.player);
            player.setVisibility(View.VISIBLE);
            // Each type from 4 to 9 selects its own raw video resource.
            int id = 0;
            if (type == 4) {
                id = R.raw.video_wear_led_band2;
            } else if (type == 5) {
                id = R.raw.video_settings_tip_vertical;
            } else if (type == 6) {
                id = R.raw.video_port_tip;
            } else if (type == 7) {
                id = R.raw.video_land_tip;
            } else if (type == 8) {
                id = R.raw.video_land_tip2;
            } else if (type == 9) {
                id = R.raw.video_port_tip2;
            }
            // Builds the standard android.resource URI, which addresses a raw resource by package
            // name and numeric id.
            player.playVideo(Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + id));
        }

        // Retry is wired for every type, even where its panel is hidden. Type 1 sends the mac
        // action with an empty address, any other type sends the t1 state action, and both then
        // close the dialog.
        holder.findView(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    Intent intent = new Intent("com.zenvevik.ai.bluetooth.mac");
                    intent.putExtra("mac", "");
                    getActivity().sendBroadcast(intent);
                } else {
                    Intent intent = new Intent("com.zenvevik.ai.state.t1");
                    getActivity().sendBroadcast(intent);
                }
                dismiss();
            }
        });
        holder.findView(R.id.closeLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only errorType 3 also broadcasts the close action; other values just dismiss.
                if (errorType == 3) {
                    getActivity().sendBroadcast(new Intent("com.zenvevik.ai.close"));
                }
                dialog.dismiss();
            }
        });
        holder.findView(R.id.jumpLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chooser of apps that can send a message to the fixed support address,
                // with an empty subject and body.
                Intent data = new Intent(Intent.ACTION_SEND);
                data.setType("plain/text");
                data.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
                data.putExtra(Intent.EXTRA_SUBJECT, "");
                data.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(data, "选择邮箱工具"));
            }
        });
    }
}
