/*
 * Hosts a single modal dialog built from a ResponseException passed in the intent under
 * "response_exception", and closes itself when that dialog goes away. A missing intent or extra
 * shows an error toast and finishes at once. The server result code picks the buttons: some only
 * close the dialog, while others first open the exception's url or url_bak through
 * NativeLinkRouter. Every dismissal, by any button, runs the dismiss listener, which finishes the
 * activity.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.ResponseException;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

public class ResponseExceptionDialogActivity extends BaseActivity {

    private Context context = this;
    /**
     * Kept so onDestroy can close the dialog if it is still showing when the activity goes away.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // No dialog is built on this path, so the screen closes itself after the toast.
        if (intent == null) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            finish();
            return;
        }

        ResponseException exception = intent.getParcelableExtra("response_exception");
        if (exception == null) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            finish();
            return;
        }

        showExceptionDialog(exception);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Closes a dialog that is still showing when the activity is destroyed, so its window does
        // not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private void showExceptionDialog(final ResponseException exception) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, R.style.Theme_AppCompat_NJcommon_Dialog);
        // The title is optional; an empty one leaves the dialog without a title line.
        if (!TextUtils.isEmpty(exception.getTitle())) {
            dialogBuilder.setTitle(exception.getTitle());
        }
        dialogBuilder.setMessage(exception.getInfo());
        // The back key and touches outside cannot close the dialog, so only its buttons end it.
        dialogBuilder.setCancelable(false);

        int resCode = exception.getRes_code();
        // 3101 gives one closing button, 3102 one button that opens url, 3201 a choice between
        // opening url and just closing, and 3202 a choice between url and url_bak; any other code
        // adds no buttons.
        switch (resCode) {
            case 3101:
                dialogBuilder.setPositiveButton(exception.getBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case 3102:
                dialogBuilder.setPositiveButton(exception.getBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Routing comes before dismissal, because dismissing finishes this
                        // activity through the dismiss listener.
                        NativeLinkRouter.route(context, exception.getUrl());
                        dialogInterface.dismiss();
                    }
                });
                break;
            case 3201:
                dialogBuilder.setPositiveButton(exception.getBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        Logger.error("click btn: " + exception.getBtn() + ", url: " + exception.getUrl());
                        NativeLinkRouter.route(context, exception.getUrl());
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(exception.getBtn_bak(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                break;
            case 3202:
                dialogBuilder.setPositiveButton(exception.getBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        NativeLinkRouter.route(context, exception.getUrl());
                        dialogInterface.dismiss();
                    }
                }).setNegativeButton(exception.getBtn_bak(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Here the second button routes to the backup link instead of only
                        // closing.
                        NativeLinkRouter.route(context, exception.getUrl_bak());
                        dialogInterface.dismiss();
                    }
                });
                break;
        }

        dialog = dialogBuilder.create();
        // Ties the activity's lifetime to the dialog: whichever button is pressed, the activity
        // finishes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                finish();
            }
        });
        dialog.show();
    }
}
