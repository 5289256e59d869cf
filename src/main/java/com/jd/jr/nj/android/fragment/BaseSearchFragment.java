/*
 * Base for the search tabs. onCreateView inflates the layout and then calls parseArguments,
 * initViews, loadData and onViewReady in that order, so subclasses have their arguments and views
 * before loading. It also turns hide/show, pause/resume and the user-visible hint into
 * onVisibleToUser and onHiddenFromUser callbacks.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * 搜索Fragment的基类
 */
public abstract class BaseSearchFragment extends Fragment {

    protected Context context;
    protected FragmentActivity activity;

    private View rootView;

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // Returns null until onCreateView has inflated the layout.
        if (rootView == null)
            return null;
        return (T) rootView.findViewById(id);
    }

    @Override
    public void onAttach(@org.jetbrains.annotations.NotNull Context context) {
        super.onAttach(context);
        // context and activity are read once the fragment is attached; subclasses use them from
        // parseArguments onward.
        this.context = getContext();
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(@org.jetbrains.annotations.NotNull Bundle outState) {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutResId(), container, false);

        parseArguments(getArguments());
        initViews();
        loadData();
        onViewReady();
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            onHiddenFromUser();
        } else {
            onVisibleToUser();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a fragment that is user-visible by hint and not hidden counts as losing visibility
        // on pause, mirroring onResume.
        if (getUserVisibleHint()) {
            if (!isHidden()) {
                onHiddenFromUser();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            if (!isHidden()) {
                onVisibleToUser();
            }
        }
    }

    /*
     * 可见性改变时调用onVisibleToUser()或onHiddenFromUser()
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Computed before super updates the hint; afterwards getUserVisibleHint would equal
        // isVisibleToUser and changed would always be false.
        boolean changed = isVisibleToUser != getUserVisibleHint();

        super.setUserVisibleHint(isVisibleToUser);

        // Before the fragment is resumed, onResume reports visibility instead, so the callback
        // does not fire twice.
        if (isResumed() && changed) {
            if (getUserVisibleHint()) {
                onVisibleToUser();
            } else {
                onHiddenFromUser();
            }
        }
    }

    /**
     * 在视图创建并加载数据后调用
     */
    protected void onViewReady() {
    }

    /*
     * 当fragment对用户可见时触发
     */
    protected void onVisibleToUser() {
    }

    /*
     * 当fragment对用户不可见时触发
     */
    protected void onHiddenFromUser() {
    }

    /**
     * 解析传递来的参数
     *
     * @param bundle 传递来的bundle
     */
    protected void parseArguments(Bundle bundle) {
    }

    /**
     * 获取此fragment的布局文件id
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化视图
     */
    protected void initViews() {
    }

    /**
     * 加载数据
     */
    protected void loadData() {
    }
}
