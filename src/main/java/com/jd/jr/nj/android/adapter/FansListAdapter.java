/*
 * Binds a list of Fan records to rows of the fans list layout. getView inflates a row only when no
 * recycled view is offered. It caches the row's seven child views in a FansViewHolder stored as
 * the row's tag. On every call it fills those views from the Fan at the requested position, using
 * the Context from the constructor for inflation and avatar loading.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Fan;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.TextViewUtils;

import java.util.List;

public class FansListAdapter extends BaseListAdapter<Fan> {

    /**
     * Used both to inflate rows and as the context for loading avatar images.
     */
    private Context context;

    public FansListAdapter(Context context, List<Fan> fans) {
        super(fans);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FansViewHolder viewHolder;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children looked up once; recycled rows reuse the holder kept in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_fans_list_item, null);
            viewHolder = new FansViewHolder();
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_fans_list_item_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.tv_fans_list_item_name);
            viewHolder.identity = (TextView) convertView.findViewById(R.id.tv_fans_list_item_identity);
            viewHolder.fansCount = (TextView) convertView.findViewById(R.id.tv_fans_list_item_fan_number);
            viewHolder.date = (TextView) convertView.findViewById(R.id.tv_fans_list_item_date);
            viewHolder.commission = (TextView) convertView.findViewById(R.id.tv_fans_list_item_commission);
            viewHolder.inviter = (TextView) convertView.findViewById(R.id.tv_fans_list_item_inviter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FansViewHolder) convertView.getTag();
        }

        Fan fan = items.get(position);
        // The avatar loads from the profile URL, with the default avatar drawable as placeholder.
        ImageLoaderUtils.loadImageWithPlaceholder(context, fan.getProfile(), R.drawable.avatar_default, true, viewHolder.avatar);
        viewHolder.name.setText(fan.getNickname());
        // Identity and fan count go through setTextOrHide rather than setText, so these two views
        // can change visibility per row; the other text fields are overwritten on every bind, so a
        // recycled row keeps none of its old text.
        TextViewUtils.setTextOrHide(viewHolder.identity, fan.getIdentity());
        TextViewUtils.setTextOrHide(viewHolder.fansCount, fan.getFansNumExt());
        viewHolder.date.setText(fan.getInviteTime());
        viewHolder.commission.setText(fan.getPersonalCommission());
        viewHolder.inviter.setText(fan.getInviter());
        return convertView;
    }

    private static class FansViewHolder {
        ImageView avatar;
        TextView name;
        TextView identity;
        TextView fansCount;
        TextView date;
        TextView commission;
        TextView inviter;
    }

}
