/*
 * Base adapter for lists of goods groups whose rows carry a left and a right status label.
 * Subclasses build rows in getItemView and call bindStatus and bindCollageStatus. These set each
 * label's text, colour and icon, and record on the group whether that label may be clicked. Row
 * click handlers then check those flags together with the two listeners, which are read at click
 * time. getTypeName supplies the word used in the right label's text.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsGroup;
import com.jd.jr.nj.common.textdrawable.Logger;

import java.util.List;

public abstract class GoodsGroupAdapter extends BaseAdapter {
    private List<? extends GoodsGroup> groups;
    protected Context context;

    /**
     * Package-visible so subclass click handlers can read them. Either may be null.
     */
    OnLeftStatusClickListener leftClickListener;
    OnRightStatusClickListener rightClickListener;

    GoodsGroupAdapter(Context context, List<? extends GoodsGroup> groups) {
        this.groups = groups;
        this.context = context;
    }

    public void setLeftClickListener(OnLeftStatusClickListener leftClickListener) {
        this.leftClickListener = leftClickListener;
    }

    public void setRightClickListener(OnRightStatusClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Row building is left entirely to the subclass; this returns its view unchanged.
        return getItemView(position, convertView, parent);
    }

    /**
     * Must return the row view for this position, inflating or recycling it as the subclass
     * chooses.
     */
    abstract View getItemView(int position, View convertView, ViewGroup parent);

    /**
     * 绑定左方状态：已失效、已结束、继续分享
     */
    void bindStatus(TextView statusView, GoodsGroup group) {
        Drawable drawable;
        Drawable[] originDrawables;
        // The status must be non-null, because a switch on a null String throws
        // NullPointerException. "invalid" and "finished" show grey text and make the left label
        // unclickable. Any other value shows the share text in dark grey and makes the label
        // clickable.
        String status = group.getStatus();
        switch (status) {
            case "invalid":
                statusView.setText("已失效");
                statusView.setTextColor(Color.parseColor("#808080"));
                drawable = context.getResources().getDrawable(R.drawable.share_invalid);
                originDrawables = statusView.getCompoundDrawables();
                group.setLeftStatusClickable(false);
                break;
            case "finished":
                statusView.setText("已结束");
                statusView.setTextColor(Color.parseColor("#808080"));
                drawable = context.getResources().getDrawable(R.drawable.share_finished);
                originDrawables = statusView.getCompoundDrawables();
                group.setLeftStatusClickable(false);
                break;
            default:
                statusView.setText("继续分享");
                statusView.setTextColor(Color.parseColor("#333333"));
                drawable = context.getResources().getDrawable(R.drawable.goods_list_item_share);
                originDrawables = statusView.getCompoundDrawables();
                group.setLeftStatusClickable(true);
                break;
        }
        // The label must already carry a left compound drawable, for example from its layout,
        // because the new icon copies its bounds. setCompoundDrawables uses bounds exactly as set,
        // so the icon keeps the size of the original.
        drawable.setBounds(originDrawables[0].getBounds());
        statusView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 绑定拼团状态（绑定右方状态）
     */
    void bindCollageStatus(TextView collageStatusView, GoodsGroup group) {
        Drawable drawable;
        Drawable[] originDrawables;
        // The collage status must be non-null for the same switch reason as above. For a type name
        // X, "success" shows X plus 成功 and "fail" shows X plus 失败; both are grey and unclickable.
        // "process" shows 结束 plus X and is the only clickable case.
        String collageStatus = group.getCollageStatus();
        switch (collageStatus) {
            case "success"://团购成功
                collageStatusView.setText(getTypeName() + "成功");
                collageStatusView.setTextColor(Color.parseColor("#808080"));
                drawable = context.getResources().getDrawable(R.drawable.share_success);
                originDrawables = collageStatusView.getCompoundDrawables();
                group.setRightStatusClickable(false);
                break;
            case "fail"://团购失败
                collageStatusView.setText(getTypeName() + "失败");
                collageStatusView.setTextColor(Color.parseColor("#808080"));
                drawable = context.getResources().getDrawable(R.drawable.share_fail);
                originDrawables = collageStatusView.getCompoundDrawables();
                group.setRightStatusClickable(false);
                break;
            case "process"://团购中
                collageStatusView.setText("结束" + getTypeName());
                collageStatusView.setTextColor(Color.parseColor("#333333"));
                drawable = context.getResources().getDrawable(R.drawable.share_stop);
                originDrawables = collageStatusView.getCompoundDrawables();
                group.setRightStatusClickable(true);
                break;
            default:
                // An unknown value logs and returns early. The label's text and icon, and the
                // group's right clickable flag, stay as they were, including anything left from a
                // recycled row.
                Logger.log("collageStatus value exception");
                return;
        }
        drawable.setBounds(originDrawables[0].getBounds());
        collageStatusView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 获取类型名称
     */
    abstract String getTypeName();

    /**
     * 左方状态点击回调
     */
    public interface OnLeftStatusClickListener {
        void onClick(GoodsGroup group);
    }

    /**
     * 右方状态点击回调
     */
    public interface OnRightStatusClickListener {
        void onClick(GoodsGroup group);
    }
}
