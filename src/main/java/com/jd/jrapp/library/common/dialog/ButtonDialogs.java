package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.listener.ClickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 动态配置按钮
 */
public class ButtonDialogs {

    /**
     * 创建按钮对话框
     *
     * @param activity  上下文
     * @param buttons   按钮
     * @param title     标题
     * @param message   消息主体
     * @param listener  监听器
     * @return
     */
    public static Dialog createButtonDialog(
            Activity activity,
            List<ButtonBean> buttons,
            String title,
            String message,
            final ClickListener listener) {

        // The dialog is a bottom sheet with vertical buttons, no title bar and no blank area; a
        // title heads its body. Tapping outside cancels it.
        OperationDialog.Builder dialog = new OperationDialog.Builder(activity);
        dialog.setCanceledOnTouchOutside(true)
                .setTitleVisible(false)
                .setBodyTitle(title)
                .setFullWidth(true)
                .setButtonLayout(OperationDialog.TYPE_ALTERNATE)
                .setGravity(Gravity.BOTTOM)
                .addButtons(buttons)
                .setButtonClickListener(listener)
                .setBlankVisible(false);

        // A null message leaves the body hidden. The message is centered when shown.
        if(message != null){
            dialog.setBodyMessageWithGravity(message, Gravity.CENTER);
        }

        return dialog.build();
    }

    /**
     * 创建简单按钮对话框
     * 纵向布局
     *
     * @param activity  上下文
     * @param buttons   按钮
     * @param listener  监听器
     * @return
     */
    public static Dialog createSimpleButtonDialog(Activity activity,
                                                  List<ButtonBean> buttons,
                                                  final ClickListener listener){
        // Produces buttons only, with no body text.
        return createButtonDialog(activity, buttons, null, null, listener);
    }

    /**
     * 创建有标题的对话框
     * 纵向布局
     *
     * @param activity  上下文
     * @param buttons   按钮
     * @param title     标题
     * @return
     */
    public static Dialog createTitledButtonDialog(
            Activity activity,
            List<ButtonBean> buttons,
            String title,
            final ClickListener listener) {
        return createButtonDialog(activity, buttons, title, null, listener);
    }

    public static List<ButtonBean> buttonList(ButtonBean... buttons){
        List<ButtonBean> list = new ArrayList<>();
        // A null varargs array gives an empty list. Otherwise the buttons are copied into a new
        // mutable list.
        if(buttons != null){
            list.addAll(Arrays.asList(buttons));
        }

        return list;
    }
}
