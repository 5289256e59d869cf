/*
 * Lists tasks with a validity period, title, content and reward, plus a claim button on each row.
 * Tapping the button passes that task's id to the TaskClickListener set through
 * setOnTaskClickListener. Rows recycle through a holder stored as the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Task;

import java.util.List;

public class TaskListAdapter extends BaseListAdapter<Task> {

    private Context context;
    /**
     * Null until setOnTaskClickListener is called; taps on the claim button do nothing while it is
     * null.
     */
    private TaskClickListener clickListener;

    public TaskListAdapter(Context context, List<Task> tasks) {
        super(tasks);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_task_list_item,null);
            holder = new TaskViewHolder();
            holder.validDurationView = (TextView)convertView.findViewById(R.id.tv_task_list_item_valid_duration);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_task_list_item_title);
            holder.contentView = (TextView)convertView.findViewById(R.id.tv_task_list_item_content);
            holder.rewardView = (TextView)convertView.findViewById(R.id.tv_task_list_item_reward);
            holder.buttonView = (TextView)convertView.findViewById(R.id.tv_task_list_item_btn);
            convertView.setTag(holder);
        } else {
            holder = (TaskViewHolder)convertView.getTag();
        }
        // Final so that the button listener below captures this position's task.
        final Task task = items.get(position);
        holder.validDurationView.setText(task.getValid_duration());
        holder.titleView.setText(task.getTask_title());
        holder.contentView.setText(task.getTask_content());
        holder.rewardView.setText(task.getTask_reward());

        // update button status
        holder.buttonView.setText(context.getString(R.string.task_btn_claim_task));
        // Every task gets the same claim label and blue background, reapplied on each bind so a
        // recycled row is reset.
        holder.buttonView.setBackgroundResource(R.drawable.xml_bg_task_list_item_btn_blue);
        // A new listener is attached per bind so the id passed along is the current row's, read
        // from the captured task when the button is tapped.
        holder.buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null){
                    clickListener.onClaimTask(task.getTask_id());
                }
            }
        });
        return convertView;
    }

    private static class TaskViewHolder{
        TextView validDurationView;
        TextView titleView;
        TextView contentView;
        TextView rewardView;
        TextView buttonView;
    }

    /**
     * Receives the id of the task whose claim button was tapped.
     */
    public interface TaskClickListener{
        void onClaimTask(String taskId);
    }

    public void setOnTaskClickListener(TaskClickListener listener){
        this.clickListener = listener;
    }
}
