/*
 * Binds partner entries to RecyclerView rows showing an avatar, name, phone number and bind time.
 * onCreateViewHolder inflates a row and its holder caches the four views once; onBindViewHolder
 * then fills them from the item at that position.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.MyPartnerDetail;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class PartnerListAdapter extends RecyclerView.Adapter<PartnerListAdapter.PartnerViewHolder>{
    private Context context;
    private List<MyPartnerDetail.ItemList> items;

    public PartnerListAdapter(Context context, List<MyPartnerDetail.ItemList> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull PartnerViewHolder holder, int position) {
        MyPartnerDetail.ItemList item = items.get(position);
        // The avatar loads through ImageLoaderUtils with a default avatar as placeholder.
        ImageLoaderUtils.loadImageWithPlaceholder(context, item.avatar, R.drawable.avatar_default, true, holder.avatarView);
        holder.bindTimeView.setText(item.bindTime);
        holder.nameView.setText(item.name);
        holder.phoneView.setText(item.phoneNumber);
    }

    @Override
    @NonNull
    public PartnerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // parameters while leaving attachment to RecyclerView.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_me_partner_list_item, parent, false);
        return new PartnerViewHolder(layout);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Child views are looked up once per holder, so binding only sets text and images.
     */
    public class PartnerViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView phoneView;
        private TextView bindTimeView;

        public PartnerViewHolder(@NonNull View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.iv_me_partner_list_avatar);
            nameView = itemView.findViewById(R.id.tv_partner_name);
            phoneView = itemView.findViewById(R.id.tv_partner_phone_number);
            bindTimeView = itemView.findViewById(R.id.tv_partner_bind_time);
        }
    }
}
