/*
 * Lists invited friends, one row per InvitedFriend. Each row shows an avatar loaded from the
 * profile URL with a default avatar as placeholder, the nickname and a time text. Two icons show
 * by their enabled state whether the friend is registered and whether the friend is a talent.
 * Child views are found once per inflated row and cached in an InvitedFriendHolder set as the
 * row's tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.InvitedFriend;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

public class InvitedFriendAdapter extends BaseListAdapter<InvitedFriend> {

    private Context context;

    public InvitedFriendAdapter(Context context, List<InvitedFriend> list) {
        super(list);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InvitedFriendHolder holder;

        // A recycled row must carry an InvitedFriendHolder tag, which every row inflated here
        // does, because the else branch casts it.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_invited_friends_list_item,
                    null);
            holder = new InvitedFriendHolder();
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_invited_friends_list_item_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_invited_friends_list_item_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_invited_friends_list_item_date);
            holder.registeredView = (ImageView) convertView.findViewById(R.id.iv_invited_friends_list_item_is_registered);
            holder.talentView = (ImageView) convertView.findViewById(R.id.iv_invited_friends_list_item_is_talent);
            convertView.setTag(holder);
        } else {
            holder = (InvitedFriendHolder) convertView.getTag();
        }

        InvitedFriend item = this.items.get(position);

        int defaultAvatarId = R.drawable.avatar_default;
        ImageLoaderUtils.loadImageWithPlaceholder(context, item.getProfile(), defaultAvatarId, true, holder.avatarView);
        // 设置名字
        holder.nameView.setText(item.getNickname());
        holder.dateView.setText(item.getTimeExt());
        // The registered and talent flags are shown through the enabled state, not visibility, so
        // both icons stay in the row and only their state changes per item.
        holder.registeredView.setEnabled(item.isRegistered());
        holder.talentView.setEnabled(item.isTalent());
        return convertView;
    }

    private static class InvitedFriendHolder {
        ImageView avatarView;
        TextView nameView;
        TextView dateView;
        ImageView registeredView;
        ImageView talentView;
    }
}
