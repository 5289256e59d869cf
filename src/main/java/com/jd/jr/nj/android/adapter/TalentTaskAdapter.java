/*
 * Adapts Task items to ListView rows showing title and reward. Pressing a row's claim button sends
 * that task's id to the owning TalentFragment.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Task;
import com.jd.jr.nj.android.fragment.TalentFragment;

import java.util.List;

/**
 * 达人成长任务：标题、奖励，点"领取"交给 TalentFragment.claimTask
 */
public class TalentTaskAdapter extends BaseListAdapter<Task> {

    /**
     * Held so the claim button can call back into the fragment that owns the list.
     */
    private final TalentFragment fragment;
    private final Context context;

    public TalentTaskAdapter(TalentFragment fragment, Context context, List<Task> tasks) {
        super(tasks);
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_talent_task, parent, false);
        }
        final Task task = items.get(position);
        ((TextView) convertView.findViewById(R.id.tv_talent_task_title)).setText(task.getTask_title());
        ((TextView) convertView.findViewById(R.id.tv_talent_task_reward)).setText(task.getTask_reward());
        // The listener is replaced on each bind and captures this row's task, so a recycled row
        // claims the task it currently shows.
        convertView.findViewById(R.id.btn_talent_task_claim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is passed; what claiming does is left to the fragment.
                fragment.claimTask(task.getTask_id());
            }
        });
        return convertView;
    }
}
