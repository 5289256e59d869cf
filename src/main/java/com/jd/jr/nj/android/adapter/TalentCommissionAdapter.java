/*
 * Lists TalentCommission records. Each row shows an avatar loaded from the profile URL with a
 * default avatar as placeholder, the value of getNicknameFromExt as the title, the record time,
 * and the commission. Rows are inflated once and recycled through a TalentCommissionHolder stored
 * as the view's tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.TalentCommission;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class TalentCommissionAdapter extends BaseListAdapter<TalentCommission> {

    private Context context;

    public TalentCommissionAdapter(Context context, List<TalentCommission> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TalentCommissionHolder holder;

        // A null convertView means a new row: the layout is inflated and its four views are
        // cached. Otherwise the cached holder is reused from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_commission_list_item,
                    null);
            holder = new TalentCommissionHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_commission_list_item_avatar);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_commission_list_item_title);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_commission_list_item_date);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_commission_list_item_desc);
            convertView.setTag(holder);
        } else {
            holder = (TalentCommissionHolder) convertView.getTag();
        }

        TalentCommission item = this.items.get(position);

        int defaultAvatarId = R.drawable.avatar_default;
        ImageLoaderUtils.loadImageWithPlaceholder(context, item.getProfile(), defaultAvatarId, true, holder.avatarView);
        // 设置名字
        holder.titleView.setText(item.getNicknameFromExt());
        holder.dateView.setText(item.getRecordTime());
        // descView shows the commission value, not a description.
        holder.descView.setText(item.getCommission());
        return convertView;
    }

    private static class TalentCommissionHolder {
        ImageView avatarView;
        TextView titleView;
        TextView dateView;
        TextView descView;
    }
}
