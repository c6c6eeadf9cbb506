/*
 * Dialog for a firmware update that moves through three panels: uploading with a progress bar,
 * uploaded, and upgraded with a close button. convertView binds the views and starts at stage 0.
 * Callers then push progress through updateProgress and switch panels through updateStage. Only
 * the final stage shows the close button and lets a touch outside dismiss the dialog.
 */
package com.zenvevik.baselib.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;

import unnamed.R;
import unnamed.ViewHolder;

public class FirmUpgradeProgressDialog extends BaseNiceDialog {
	private ImageView closeButton;
	private ProgressBar progressBar;
	private TextView progressText;
	private LinearLayout contentLayout;
	private LinearLayout uploadingLayout;
	private LinearLayout uploadedLayout;
	private LinearLayout upgradedLayout;

	@Override
	public int intLayoutId() {
		return R.layout.dialog_firmware_upgrade_progress;
	}

	@Override
	public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
		contentLayout = holder.getRootView().findViewById(R.id.ll_content);
		uploadingLayout = holder.getRootView().findViewById(R.id.ll_uploading);
		uploadedLayout = holder.getRootView().findViewById(R.id.ll_uploaded);
		upgradedLayout = holder.getRootView().findViewById(R.id.ll_upgraded);

		closeButton = holder.getRootView().findViewById(R.id.iv_close);
		progressBar = holder.getRootView().findViewById(R.id.pb);
		progressText = holder.getRootView().findViewById(R.id.tv_progress);

		// The close button is the in-dialog way to dismiss, and it is visible only at stage 16.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FirmUpgradeProgressDialog.this.dismiss();
			}
		});
		// Starting at stage 0 hides the close button and blocks outside cancel until the final
		// stage.
		updateStage(0);
	}

	public void updateProgress(int value) {
		// Values over 100 are ignored, and calls before convertView are skipped by the null
		// checks.
		if (value > 100) return;
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
		if (progressText != null) {
			progressText.setText(getString(R.string.firmware_upgrade_progress, value + "%"));
		}
	}

	/**
	 * Returns 0 before the views are bound.
	 */
	public int getProgress() {
		if (progressBar != null) {
			return progressBar.getProgress();
		}
		return 0;
	}

	public void updateStage(int stage) {
		// Calls made before convertView has bound the layouts return without effect.
		if (contentLayout == null || uploadingLayout == null || uploadingLayout  == null || upgradedLayout == null) {
			return;
		}
		// Stage codes are 0 for uploading, 1 for uploaded and 16 for upgraded; any other value
		// leaves the panels unchanged.
		switch (stage) {
			case 0:
				contentLayout.setVisibility(View.VISIBLE);
				uploadingLayout.setVisibility(View.VISIBLE);
				uploadedLayout.setVisibility(View.GONE);
				upgradedLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				setOutCancel(false);
				break;
			case 1:
				contentLayout.setVisibility(View.VISIBLE);
				uploadingLayout.setVisibility(View.GONE);
				uploadedLayout.setVisibility(View.VISIBLE);
				upgradedLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.GONE);
				setOutCancel(false);
				break;
			case 16:
				contentLayout.setVisibility(View.GONE);
				uploadingLayout.setVisibility(View.GONE);
				uploadedLayout.setVisibility(View.GONE);
				closeButton.setVisibility(View.VISIBLE);
				upgradedLayout.setVisibility(View.VISIBLE);
				setOutCancel(true);
				break;
		}
	}
}
