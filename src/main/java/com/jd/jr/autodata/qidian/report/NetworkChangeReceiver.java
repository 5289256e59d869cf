/*
 * Each connectivity broadcast refreshes the report manager's network flag, which gates later
 * sends, and when the network is up it queues a resend of saved failed uploads.
 */
package com.jd.jr.autodata.qidian.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 网络变化时刷新网络状态，恢复联网即重发失败数据
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (ReportDataManger.getsInstance().checkNetWork()) {
            ReportDataManger.getsInstance().initFailedFiles();
        }
    }
}
