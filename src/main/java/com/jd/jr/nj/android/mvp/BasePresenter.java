/*
 * Base presenter that keeps a weak reference to its view and lazily creates its model. attachView
 * must come first. Every helper that reaches the view checks the reference and silently does
 * nothing once the view is detached or has been collected. handleException turns a response code
 * into a long toast, a native link route or a dialog activity, and ignores codes it does not list.
 */
package com.jd.jr.nj.android.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.jd.jr.nj.android.activity.ResponseExceptionDialogActivity;
import com.jd.jr.nj.android.bean.ResponseException;
import com.jd.jr.nj.android.utils.NativeLinkRouter;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.lang.ref.WeakReference;

public abstract class BasePresenter<M extends BaseModel,V extends BaseView>
{
	private M model;

	/**
	 * The reference is weak, so the presenter does not keep the view alive.
	 */
	private WeakReference<V> viewRef;

	/**
	 * 建立View和Presenter连接
	 */
	public void attachView(V view){
		viewRef = new WeakReference<>(view);
		// The model survives a re-attach; only detachView resets it, and the next attachView
		// creates a new one.
		if(model == null)
		{
			model = createModel();
		}
	}

	/**
	 * 断开View和Presenter连接
	 */
	public void detachView(){
		// The model is always cleared. The reference is cleared only while its view still exists;
		// a collected view leaves an empty reference, which isViewAttached already treats as
		// detached.
		model = null;
		if(isViewAttached()){
			viewRef.clear();
			viewRef = null;
		}
	}

	/**
	 * 得到Context
	 */
	protected Context getViewContext(){
		if(isViewAttached()){
			return getView().getContext();
		}
		return null;
	}

	/**
	 * 子类实现抽象方法，创建Model
	 */
	protected abstract M createModel();

	public M getModel(){
		return model;
	}

	/**
	 * 返回View
	 */
	protected V getView(){
		if(isViewAttached()){
			// Returns null when the view is detached or collected, which is why callers check it
			// before use.
			return viewRef.get();
		}
		return null;
	}

	protected void hideLoading()
	{
		if(getView()!=null){
			getView().hideLoading();
		}
	}

	/**
	 * 判断View和Presenter是否连接
	 */
	protected boolean isViewAttached(){
		return viewRef != null && viewRef.get() != null;
	}

	/**
	 * 显示加载动画
	 */
	protected void showLoading(String msg){
		if(getView()!=null){
			getView().showLoadingDialog(msg);
		}
	}

	protected void onEvent(Object data){
		if(getView()!=null){
			getView().onEvent(data);
		}
	}

	/**
	 * 错误展示
	 */
	protected void showError(Object tag,String data){

		Logger.log(data);
		if(getView()!=null){
			getView().showError(tag,data);
		}
	}

	protected void handleException(ResponseException e){
		if(e==null){
			return;
		}
		// Nothing happens when the view's context is not an Activity or the activity is finishing.
		Activity activity=null;
		if(getViewContext() instanceof Activity){
			activity= (Activity) getViewContext();
		}
		if(activity==null||activity.isFinishing()){
			return;
		}
		switch (e.getRes_code()){
			case 3000:
			case 4000:
			case 5000:
				ToastUtils.showLongToast(getViewContext(), e.getInfo());
				break;
			case 2101:
				NativeLinkRouter.route(getViewContext(),e.getUrl());
				break;
			case 3101:
			case 3102:
			case 3201:
			case 3202:
				Intent intent=new Intent(getViewContext(),ResponseExceptionDialogActivity.class);
				// The exception is sent to the dialog activity as a Parcelable, so
				// ResponseException must implement that interface or this cast fails.
				intent.putExtra("response_exception",(Parcelable) e);
				getViewContext().startActivity(intent);
				break;
		}
	}



}
