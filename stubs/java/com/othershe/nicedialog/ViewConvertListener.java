package com.othershe.nicedialog;

import unnamed.ViewHolder;

/**
 * Stand-in for NiceDialog 1.1.4's ViewConvertListener (not served): fills a NiceDialog's view.
 */
public abstract class ViewConvertListener {
    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
