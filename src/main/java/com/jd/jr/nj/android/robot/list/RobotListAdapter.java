/*
 * RecyclerView adapter over a caller-owned list of RobotListDetailBean. onCreateViewHolder
 * inflates one row, and its Holder looks up the three TextViews once. onBindViewHolder then fills
 * them from the bean at the given position.
 */
package com.jd.jr.nj.android.robot.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.robot.list.bean.RobotListDetailBean;

import java.util.List;

/**
 * 机器人申请记录：群名、状态、申请时间
 */
public class RobotListAdapter extends RecyclerView.Adapter<RobotListAdapter.Holder> {

    private final List<RobotListDetailBean> data;

    public RobotListAdapter(List<RobotListDetailBean> data) {
        // Keeps the list itself and must not get null, since getItemCount calls size on it; after
        // changing the list, the caller must notify the adapter.
        this.data = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself, while parent still
        // supplies the layout params.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_robot_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        RobotListDetailBean bean = data.get(position);
        holder.name.setText(bean.getGroupName());
        holder.status.setText(bean.getStatus());
        holder.time.setText(bean.getCreateTime());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView status;
        final TextView time;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_robot_list_group_name);
            status = itemView.findViewById(R.id.tv_robot_list_status);
            time = itemView.findViewById(R.id.tv_robot_list_time);
        }
    }
}
