/*
 * Adapter for the task list. Each row shows a task's validity period, status, title, content and
 * reward, plus an action button styled from the task's button status. Row views are recycled
 * through a holder kept in the tag. The button's layout text and background are saved when a row
 * is first inflated, so each bind can reset them before applying the task's styling. Button taps
 * pass the row's task to a listener set through setTaskButtonListener.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.MyTask;

import java.util.List;

public class MyTaskAdapter extends BaseListAdapter<MyTask> {
    private Context context;
    /**
     * Read at tap time. While it is null, taps do nothing.
     */
    private OnTaskButtonClickListener taskButtonListener;

    public MyTaskAdapter(Context context, List<MyTask> taskList) {
        super(taskList);
        this.context = context;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_task_list_item, null);
            holder = new TaskViewHolder();
            holder.validDurationView = (TextView) convertView.findViewById(R.id.tv_task_list_item_valid_duration);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_task_list_item_status);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_task_list_item_title);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_task_list_item_content);
            holder.rewardView = (TextView) convertView.findViewById(R.id.tv_task_list_item_reward);
            holder.buttonView = (TextView) convertView.findViewById(R.id.tv_task_list_item_btn);
            // Captured once, right after inflation and before any status styling, so these are the
            // layout's own values and can be restored on recycled rows.
            holder.defaultButtonText = holder.buttonView.getText();
            holder.defaultButtonBackground = holder.buttonView.getBackground();

            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder) convertView.getTag();
        }

        // items is the list given to the constructor and held by BaseListAdapter.
        final MyTask task = items.get(position);
        holder.validDurationView.setText(task.getValid_duration());
        holder.statusView.setText(task.getTask_status());
        holder.titleView.setText(task.getTask_title());
        holder.contentView.setText(task.getTask_content());
        holder.rewardView.setText(task.getTask_reward());

        // Statuses 1 and 2 share the complete text, and 3 and 4 the reward text. 2 and 4 use the
        // disabled background. A null or other value shows the button as the layout defines it.
        holder.buttonView.setText(holder.defaultButtonText);
        // Restoring both defaults before the switch means a recycled row styled for one status
        // does not carry that styling to a task with a null or unmatched status.
        holder.buttonView.setBackgroundDrawable(holder.defaultButtonBackground);
        // The null check is needed because a switch on a null String throws NullPointerException.
        if (task.getButton_status() != null) {
            String buttonStatus = task.getButton_status();
            switch (buttonStatus) {
                case "1":
                    holder.buttonView.setText(context.getString(R.string.task_btn_complete));
                    holder.buttonView.setBackgroundResource(R.drawable.xml_bg_task_list_item_btn_blue);
                    break;
                case "2":
                    holder.buttonView.setText(context.getString(R.string.task_btn_complete));
                    holder.buttonView.setBackgroundResource(R.drawable.xml_bg_task_list_item_btn_disable);
                    break;
                case "3":
                    holder.buttonView.setText(context.getString(R.string.task_btn_accept_reward));
                    holder.buttonView.setBackgroundResource(R.drawable.xml_bg_task_list_item_btn_red);
                    break;
                case "4":
                    holder.buttonView.setText(context.getString(R.string.task_btn_accept_reward));
                    holder.buttonView.setBackgroundResource(R.drawable.xml_bg_task_list_item_btn_disable);
                    break;
            }
        }

        // The handler is set on every bind so it refers to this position's task. It fires for
        // every button status, including those drawn with the disabled background.
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (taskButtonListener != null) {
                    taskButtonListener.onClick(task);
                }
            }
        });

        return convertView;
    }

    public void setTaskButtonListener(OnTaskButtonClickListener listener) {
        this.taskButtonListener = listener;
    }

    public interface OnTaskButtonClickListener {
        void onClick(MyTask task);
    }

    /**
     * The two default fields hold the button's text and background as inflated from the layout.
     */
    private static class TaskViewHolder {
        TextView validDurationView;
        TextView statusView;
        TextView titleView;
        TextView contentView;
        TextView rewardView;
        TextView buttonView;
        CharSequence defaultButtonText;
        Drawable defaultButtonBackground;
    }
}
