/*
 * Base activity that sets the subclass layout, creates and attaches the presenter, then lets the
 * subclass build its views, in that order in onCreate. It implements most of BaseView: a lazily
 * created progress dialog, long toasts for errors, and one message dialog at a time, shown only
 * while resumed. onDataLoaded is left to subclasses. The presenter is detached in onDestroy.
 */
package com.jd.jr.nj.android.mvp;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.activity.BaseActivity;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.dialog.CommonDialog;
import com.jd.jr.nj.common.dialog.DialogFactory;

/**
 * Activity基类，创建并绑定Presenter
 */
public abstract class BaseMvpActivity<P extends BasePresenter> extends BaseActivity
	implements BaseView
{
	protected P presenter;

	private CircleProgressDialog loadingDialog;

	protected Context context;

	protected boolean resumed;

	protected CommonDialog messageDialog;

	/**
	 * 初始化Presenter
	 */
	protected void initPresenter()
	{
		presenter = createPresenter();
		if (presenter != null)
		{
			// createPresenter may return null; the activity then runs without a presenter, and
			// onDestroy skips the detach.
			presenter.attachView(this);
		}
	}

	/**
	 * 由子类实现创建presenter的方法
	 */
	protected abstract P createPresenter();

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	public void showError(Object tag, String e)
	{
		ToastUtils.showLongToast(this, e);
	}

	public void showLoading()
	{
	   showLoadingDialog("");
	}

	/**
	 * 显示弹框
	 */
	protected void showDialog(String title, String message, String btnText,
		View.OnClickListener listenerPos)
	{

		// A missing title or message, or a paused activity, drops the request; nothing is queued
		// for later.
		if (TextUtils.isEmpty(message) || TextUtils.isEmpty(title))
		{
			return;
		}
		if(!resumed){
			return;
		}
		// Any earlier dialog is dismissed first, so at most one message dialog is open.
		if (messageDialog != null)
		{
			messageDialog.dismiss();
			messageDialog = null;
		}
		messageDialog = DialogFactory.getINSTANCE()
			.createTitleOneBtn(this, title, message, btnText);
		if (listenerPos != null)
		{
			messageDialog.setOnPosButtonClickListener(listenerPos);
		}
		messageDialog.setMessage(message, false);
		messageDialog.show();
	}

	protected void showDialog(String title, String message,
			View.OnClickListener listenerPos){
		// This shorter form passes an empty button text to the full version.
		showDialog(title,message,"",listenerPos);
	}

	@Override
	public void showLoadingDialog(String message){
		// The dialog is created once and reused. An empty message leaves any earlier message in
		// place.
		if(loadingDialog == null){
			loadingDialog = new CircleProgressDialog(this);
		}
		if(!TextUtils.isEmpty(message)){
			loadingDialog.setMessage(message);
		}
		loadingDialog.show();
	}

	@Override
	public void onEvent(Object tag){

	}

	@Override
	public Context getContext()
	{
		return context;
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		// context is set before the presenter and views are built, so getContext is non-null for
		// them.
		context = this;
		initPresenter();
		initView();
	}

	@Override
	public void hideLoading()
	{
		// Dismisses only a dialog that exists and is showing, so calling this twice or before any
		// loading is harmless.
		if(loadingDialog!=null&&loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(presenter!=null){
			presenter.detachView();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		resumed = false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed = true;
	}
}
