/*
 * Binds AcquireNewActivity items to RecyclerView rows and routes each row's four tap targets to
 * separately set listeners: the whole row, a note link, a share link and a type action. Row and
 * note taps report the holder's current adapter position, share passes the bound item itself, and
 * the action passes the position and the item's type. Each listener is optional, so a tap with
 * none set does nothing. The note and action targets are hidden when the item has no note URL or
 * no type.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.AcquireNewActivity;
import com.jd.jr.nj.android.listener.Callback2;
import com.jd.jr.nj.android.listener.IntCallback;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;

import java.util.List;

/**
 * 获客活动列表：图片与标题点开活动，"说明"看要点，"分享"分享活动，类型按钮（海报/视频）打开素材
 */
public class AcquireNewListAdapter extends RecyclerView.Adapter<AcquireNewListAdapter.Holder> {

    private final Context context;
    private final List<AcquireNewActivity> activities;
    /**
     * Receives the adapter position when the row itself is tapped.
     */
    private IntCallback onOpenListener;
    /**
     * Fired by the note link with the row's adapter position; the whole row uses onOpenListener
     * instead.
     */
    private OnActivityItemClickListener onItemClickListener;
    /**
     * Receives the item object rather than a position.
     */
    private Callback2<AcquireNewActivity> onShareClickListener;
    private OnActivityActionListener onActionListener;

    /**
     * The list is held by reference, so the caller changes it and then notifies this adapter.
     */
    public AcquireNewListAdapter(Context context, List<AcquireNewActivity> activities) {
        this.context = context;
        this.activities = activities;
    }

    public void setOnOpenListener(IntCallback listener) {
        onOpenListener = listener;
    }

    public void setOnActivityItemClickListener(OnActivityItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnShareClickListener(Callback2<AcquireNewActivity> listener) {
        onShareClickListener = listener;
    }

    public void setOnActivityActionListener(OnActivityActionListener listener) {
        onActionListener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_acquire_new_activity, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // The item is captured for share and action, while the row and note callbacks read the
        // position again at click time.
        final AcquireNewActivity activity = activities.get(position);
        ImageLoaderUtils.loadImageWithPlaceholder(context, activity.getImageUrl(), R.drawable.banner_img_default, false, holder.picture);
        holder.title.setText(activity.getShowTitle());
        // getAdapterPosition is read at click time because the bound position can go stale after
        // items move; it can be RecyclerView.NO_POSITION (-1) during layout changes.
        holder.itemView.setOnClickListener(v -> {
            if (onOpenListener != null) {
                onOpenListener.onResult(holder.getAdapterPosition());
            }
        });
        // Visibility and listeners are set on every bind because a recycled holder would otherwise
        // keep the previous item's state and handlers.
        holder.note.setVisibility(TextUtils.isEmpty(activity.getKeyNoteUrl()) ? View.GONE : View.VISIBLE);
        holder.note.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.share.setOnClickListener(v -> {
            if (onShareClickListener != null) {
                onShareClickListener.onResult(activity);
            }
        });
        holder.action.setVisibility(TextUtils.isEmpty(activity.getActType()) ? View.GONE : View.VISIBLE);
        // Any type other than "video", including unknown ones, is labelled as poster; an empty
        // type already hid the button above.
        holder.action.setText("video".equals(activity.getActType()) ? "视频" : "海报");
        holder.action.setOnClickListener(v -> {
            if (onActionListener != null) {
                // Passes the type captured at bind time together with the current position.
                onActionListener.onActionClick(holder.getAdapterPosition(), activity.getActType());
            }
        });
    }

    @Override
    public int getItemCount() {
        return activities.size();
    }

    public interface OnActivityItemClickListener {
        void onItemClick(int position);
    }

    public interface OnActivityActionListener {
        void onActionClick(int position, String type);
    }

    /**
     * Caches the row's five views so each bind avoids repeated findViewById lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView picture;
        final TextView title;
        final TextView note;
        final TextView share;
        final TextView action;

        Holder(View itemView) {
            super(itemView);
            picture = itemView.findViewById(R.id.iv_acquire_new_item_pic);
            title = itemView.findViewById(R.id.tv_acquire_new_item_title);
            note = itemView.findViewById(R.id.tv_acquire_new_item_note);
            share = itemView.findViewById(R.id.tv_acquire_new_item_share);
            action = itemView.findViewById(R.id.tv_acquire_new_item_action);
        }
    }
}
