package com.jd.jrapp.library.log.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;

import com.jd.jrapp.library.log.dialog.LoadingDialogManager;

/**
 * Base Activity for the log screens. It lazily creates one LoadingDialogManager per instance to
 * show and hide a loading dialog. It hides the soft keyboard through the InputMethodManager
 * obtained in onCreate. onDestroy dismisses any dialog before the activity is torn down.
 */
public class BaseLogActivity extends Activity{
    protected LoadingDialogManager loadingDialog;
    private InputMethodManager inputMethodManager;

    private boolean destroyed = false;

    /**
     * 显示加载框
     * @param message 提示语
     */
    public void showLoading(String message) {
        // Created on first use and reused afterwards; the show methods below rely on this path
        // before they touch loadingDialog.
        if(loadingDialog == null){
            loadingDialog =  new LoadingDialogManager();
        }
        loadingDialog.showLoadingMessage(this, message);
    }

    public boolean showLoadingAndGetResult(String message, boolean bCancelable) {
        boolean bResult = false;
        if(loadingDialog == null){
            loadingDialog =  new LoadingDialogManager();
        }
        bResult = loadingDialog.showLoadingCancellable(
                this, message, bCancelable);
        return bResult;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }
    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog from staying attached to a window that
        // is going away.
        dismissLoading();
        destroyed = true;
        super.onDestroy();
    }

    /**
     * 显示加载框
     * @param message 提示语
     * @param bCancelable 是否可物理返回键取消
     */
    public void showLoadingCancelable(String message, boolean bCancelable) {
        showLoading(message);
        // loadingDialog is non-null here because showLoading has just created it if needed.
        loadingDialog.setCancelable(bCancelable);
    }

    public void hideSoftKeyboard(){
        if (getCurrentFocus() != null){
            if(inputMethodManager != null){
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    public void showLoadingWithFlags(String message, boolean backClick, boolean rechargeLoginCancellable){
        // The cancellable flag given to showLoadingCancellable is then overwritten by
        // setCancelable(backClick), so backClick decides whether Back closes the dialog.
        showLoadingAndGetResult(message, rechargeLoginCancellable);
        //是否点击物理返回取消
        loadingDialog.setCancelable(backClick);
    }

    /**
     * 隐藏加载框
     */
    public void dismissLoading() {
        // Reading the field once into a local keeps the null check and the call on the same
        // object.
        LoadingDialogManager inst = loadingDialog;
        if (inst == null) {
            return;
        }
        inst.dismissLoading(this);
    }
}
