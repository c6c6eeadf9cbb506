/*
 * Dialog that shows download progress as a bar and a percentage text; convertView binds both views
 * and updateProgress writes to them.
 */
package com.zenvevik.baselib.widget;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.othershe.nicedialog.BaseNiceDialog;

import unnamed.R;
import unnamed.ViewHolder;

public class AppUpgradeProgressDialog extends BaseNiceDialog {
	private ProgressBar progressBar;
	private TextView progressText;

	@Override
	public int intLayoutId() {
		return R.layout.dialog_apk_upgrade_progress;
	}

	@Override
	public void convertView(ViewHolder holder, BaseNiceDialog dialog) {
		progressBar = holder.getRootView().findViewById(R.id.pb);
		progressText = holder.getRootView().findViewById(R.id.tv_progress);
	}

	public void updateProgress(int value) {
		// Values above 100 are dropped, and until convertView has run the null checks skip the
		// update.
		if (value > 100) return;
		if (progressBar != null) {
			progressBar.setProgress(value);
		}
		if (progressText != null) {
			// The format argument is the percent as text, for example 42 becomes "42%".
			progressText.setText(getString(R.string.app_downloading_progress, value + "%"));
		}
	}
}
