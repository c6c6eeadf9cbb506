package com.zenvevik.commonui.ui;

import android.view.View;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;
import com.othershe.nicedialog.ViewConvertListener;

import unnamed.ViewHolder;
import unnamed.R;

/**
 * Fills the confirm dialog. The fields message, shareAction and activity must be set before the
 * dialog builds its view; shareAction is 0 for chat, 1 for timeline.
 */
class ShareDialogListener extends ViewConvertListener {
    String message;
    int shareAction;
    ShareActivity activity;
    @Override
    public void convertView(ViewHolder holder, final BaseNiceDialog dialog){
        TextView tv_canncel = holder.findView(R.id.tv_canncel);
        TextView tv_button = holder.findView(R.id.tv_button);
        TextView tv_message = holder.findView(R.id.tv_message);
        tv_message.setText(message);

        tv_canncel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compression starts before the dialog is dismissed.
                ShareActivity.startCompressAndShare(activity, shareAction);
                dialog.dismiss();
            }
        });
    }
}
