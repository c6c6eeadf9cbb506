package com.zenvevik.baselib.widget;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;

import unnamed.AppResources2;
import unnamed.btx;

public class AppUpgradeProgressDialog extends BaseNiceDialog {
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	public int a() {
		return AppResources2.ResLayout.dialog_apk_upgrade_progress;
	}

	@Override
	public void a(btx holder, BaseNiceDialog dialog) {
		progressBar = (ProgressBar) holder.a().findViewById(AppResources2.ResId.pb);
		progressText = (TextView) holder.a().findViewById(AppResources2.ResId.tv_progress);
	}

	public void updateProgress(int value) {
		// Values above 100 are ignored, while negative values pass through unchanged.
		if (value > 100) return;
		// The views stay null until a(...) binds them, so updates that arrive earlier are dropped.
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
		if (progressText != null) {
			progressText.setText(getString(AppResources2.ResString.app_downloading_progress, value + "%"));
		}
	}
}
