/*
 * Row adapter for single goods groups that also runs a live countdown. The constructor starts a
 * PausableCountDown whose ticks call updateCountdown. That method lowers each group's remaining
 * seconds, writes an "h:m:s" text back to the group, marks the group invalid when it reaches zero,
 * and refreshes the list. getItemView splits that text into three time fields and binds the base
 * class's status labels, so a group that hits zero shows the invalid left status on the next
 * redraw. cancelCountdown stops the ticks.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.GoodsGroupSingle;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.PausableCountDown;

import java.util.List;

public class GroupSingleAdapter extends GoodsGroupAdapter {
    private List<GoodsGroupSingle> singleGroups;

    /**
     * Created and started in the constructor, and stopped only through cancelCountdown.
     */
    private PausableCountDown countdownTimer;//倒计时


    public GroupSingleAdapter(Context context, List<GoodsGroupSingle> groups) {
        super(context, groups);
        this.singleGroups = groups;

        //开始倒计时
        countdownTimer = new PausableCountDown(System.currentTimeMillis(), 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown();
            }

            @Override
            public void onFinish() {

            }
        };
        countdownTimer.start();
    }


    /**
     * 倒计时逻辑
     */
    private void updateCountdown() {
        for (GoodsGroupSingle g : singleGroups) {
            // Remaining time is counted in seconds and stored on each group, so the countdown
            // changes the adapter's data directly.
            int totalSeconds = g.getRemainingTime();
            if (totalSeconds > 0) {
                totalSeconds--;
                g.setRemainingTime(totalSeconds);
                // Example: 3661 seconds left becomes 3660, giving hour 1, minute 1 and second 0,
                // so the text is "1:1:0". The parts are not zero-padded.
                long hour = totalSeconds / 3600;
                long minute = (totalSeconds % 3600) / 60;
                int second = (totalSeconds % 3600) % 60;
                String timeLeft = String.valueOf(hour) + ":" + String.valueOf(minute) + ":" + String.valueOf(second);
                g.setTimeLeft(timeLeft);

                // A group with 1 second left reaches "0:0:0" on this tick and its status becomes
                // "invalid". A group already at 0 only has its text set.
                if ("0:0:0".equals(timeLeft)) {
                    g.setStatus("invalid");
                }
            } else {
                g.setTimeLeft("0:0:0");
            }

            // Called inside the loop, once for each group on every tick.
            notifyDataSetChanged();
        }
    }

    /**
     * 终止倒计时
     */
    public void cancelCountdown() {
        // Stops further ticks, so remaining times and time texts stop changing.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        GroupSingleViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_single_list_item, null);
            holder = new GroupSingleViewHolder();
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_group_single_list_item_img);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_title);
            holder.setPriceView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_set_price);
            holder.jdPriceView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_jd_price);
            holder.restHourView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_rest_hour);
            holder.restMinuteView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_rest_minute);
            holder.restSecondView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_rest_second);
            holder.customerCountView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_customer_count);
            holder.setCountView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_set_count);
            holder.leftStatusView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_left_status);
            holder.rightStatusView = (TextView) convertView.findViewById(R.id.tv_group_single_list_item_right_status);

            convertView.setTag(holder);
        } else {
            holder = (GroupSingleViewHolder) convertView.getTag();
        }

        final GoodsGroupSingle group = singleGroups.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(context, group.getImgUrl(), R.drawable.list_item_img_default, true, holder.imageView);
        holder.titleView.setText(group.getTitle());
        holder.setPriceView.setText(group.getSetPrice());
        holder.jdPriceView.setText("¥" + group.getPrice());
        // The strike-through flag is OR-ed into the paint's existing flags, so it stays set on
        // every bind.
        holder.jdPriceView.getPaint().setFlags(holder.jdPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //设置中划线
        // The split expects the three parts that updateCountdown writes. When the text is empty,
        // the time fields keep whatever a recycled row last showed.
        if (!TextUtils.isEmpty(group.getTimeLeft())) {
            String[] restHourMinSec = group.getTimeLeft().split(":");
            holder.restHourView.setText(restHourMinSec[0]);
            holder.restMinuteView.setText(restHourMinSec[1]);
            holder.restSecondView.setText(restHourMinSec[2]);
        }
        holder.customerCountView.setText(String.valueOf(group.getValidCustomerCount()));
        holder.setCountView.setText(String.valueOf(group.getSetCount()));
        // Binding the statuses first sets the clickable flags that the handlers below check.
        bindStatus(holder.leftStatusView, group);
        bindCollageStatus(holder.rightStatusView, group);

        // Handlers are replaced on every bind so a recycled row refers to its current group. A tap
        // passes through only while the label is clickable and a listener is set.
        holder.leftStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isLeftStatusClickable() && leftClickListener != null) {
                    leftClickListener.onClick(group);
                }
            }
        });
        holder.rightStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group.isRightStatusClickable() && rightClickListener != null) {
                    rightClickListener.onClick(group);
                }
            }
        });

        return convertView;
    }

    @Override
    String getTypeName() {
        // Used by bindCollageStatus to build the right label's text.
        return "组团";
    }

    private static class GroupSingleViewHolder {
        ImageView imageView;            //商品图片
        TextView titleView;             //标题
        TextView setPriceView;          //设定价格
        TextView jdPriceView;           //京东价格
        TextView restHourView;          //剩余时
        TextView restMinuteView;        //剩余分
        TextView restSecondView;        //剩余秒
        TextView customerCountView;     //有效客户数
        TextView setCountView;          //设置数量
        TextView leftStatusView;
        TextView rightStatusView;
    }
}
