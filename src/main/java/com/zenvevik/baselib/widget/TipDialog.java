/*
 * Shows a message with cancel and confirm buttons on the NiceDialog base. newInstance stores the
 * message in the arguments bundle, onCreate reads it back, and convertView fills the dialog_tip
 * layout and wires both buttons. Cancel only dismisses; confirm dismisses and then calls the
 * listener.
 */
package com.zenvevik.baselib.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;

import unnamed.R;
import unnamed.ViewHolder;

public class TipDialog extends BaseNiceDialog {

    private int type;
    private String msg;
    private OnConfirmListener listener;

    /**
     * Passing values through arguments instead of a constructor lets the fragment framework
     * restore them when it recreates the dialog.
     */
    public static TipDialog newInstance(int type, String msg) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putString("msg", msg);
        TipDialog fragment = new TipDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The listener is held only in this field, not in the arguments bundle.
     */
    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        type = bundle.getInt("type");
        msg = bundle.getString("msg");
    }

    @Override
    public int intLayoutId() {
        return R.layout.dialog_tip;
    }

    @Override
    public void convertView(ViewHolder viewHolder, BaseNiceDialog
            baseNiceDialog) {
        TextView tvMsg = viewHolder.findView(R.id.tv_message);
        TextView tvCancel = viewHolder.findView(R.id.tv_canncel);
        tvMsg.setText(msg);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        viewHolder.findView(R.id.tv_button).setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Runs after dismiss; with no listener set, confirm behaves like cancel.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
