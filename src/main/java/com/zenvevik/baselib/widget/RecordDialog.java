/*
 * Shows a one-button dialog that asks the user to connect or switch on tracking hardware, or else
 * shows a warning with the caller's message. newInstance stores the type and message in the
 * arguments bundle, onCreate reads them back, and convertView fills the layout from them. The
 * button only dismisses the dialog.
 */
package com.zenvevik.baselib.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;

import java.io.IOException;

import unnamed.ViewHolder;
import unnamed.R;
import unnamed.ResourceDrawable;

public class RecordDialog extends BaseNiceDialog{

	private int dialogType;
	private String message;
	public static RecordDialog newInstance(int type, String msg) {
		Bundle args = new Bundle();
		args.putInt("type",type);
		args.putString("msg",msg);
		RecordDialog dialog = new RecordDialog();
		dialog.setArguments(args);
		return dialog;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		dialogType = bundle.getInt("type");
		message = bundle.getString("msg");
	}

	@Override
	public int intLayoutId() {
		return R.layout.dialog_record_checked_uvcamera;
	}

	@Override
	public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
		ImageView img = holder.findView(R.id.iv_pic);
		ImageView warning = holder.findView(R.id.iv_warming);
		View btn = holder.findView(R.id.tv_button);
		TextView textView = holder.findView(R.id.tv_message);
		ResourceDrawable gif = null;
		try {
			// Types 0 and 1 show a raw-resource picture and replace the message with fixed text.
			// Any other type hides the picture, shows the warning icon and keeps the caller's
			// message. If loading the picture fails, the message is still set.
			if(dialogType == 0) {
				gif = new ResourceDrawable(getResources(), R.raw.connect_camera);
				message = "Please connect Nimbo tracking moudle.";
			}else if(dialogType == 1) {
				gif = new ResourceDrawable(getResources(), R.raw.open_band);
				message = "Please turn on  tracking wristband.";
			}else{
				img.setVisibility(View.GONE);
				warning.setVisibility(View.VISIBLE);
			}

			if(gif != null)
				img.setImageDrawable(gif);

		} catch (IOException e) {
			e.printStackTrace();
		}
		textView.setText(message);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					RecordDialog.this.dismiss();
			}
		});
	}
}
