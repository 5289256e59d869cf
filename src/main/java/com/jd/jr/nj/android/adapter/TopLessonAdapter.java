/*
 * Renders each top-lesson group as a recycled row with a sub name, a more button and up to two
 * lesson cards, which are filled by LessonUtils.bindLessonCard. A group with a null or empty
 * lesson list keeps its row but hides every child view, so the row keeps its layout space. A tap
 * on the more button hands the whole TopLesson to a TopLessonMoreListener, which is read when the
 * click happens.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.LessonSimple;
import com.jd.jr.nj.android.bean.TopLesson;
import com.jd.jr.nj.android.ui.view.CoverView;
import com.jd.jr.nj.android.utils.LessonUtils;

import java.util.List;

public class TopLessonAdapter extends BaseListAdapter<TopLesson> {

    private Context context;
    /**
     * Optional; while it is null, taps on the more button do nothing.
     */
    private TopLessonMoreListener moreListener;

    public TopLessonAdapter(Context context, List<TopLesson> items) {
        super(items);
        this.context = context;
    }

    public void setMoreListener(TopLessonMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    @Override
    public View getView(int position, View item, ViewGroup viewGroup) {

        TopLessonHolder holder;
        // A fresh row caches its eight child views in a holder in the tag, and a reused row
        // fetches them back.
        if (item == null) {
            item = LayoutInflater.from(this.context).inflate(R.layout.layout_top_lesson_list_item, null);
            holder = new TopLessonHolder();
            holder.subName = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_sub_name);
            holder.moreButton = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_more);
            holder.lesson1Cover = (CoverView) item.findViewById(R.id.player_top_lesson_list_item_lesson_1);
            holder.lesson2Cover = (CoverView) item.findViewById(R.id.player_top_lesson_list_item_lesson_2);
            holder.lesson1Name = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_lesson_1_name);
            holder.lesson2Name = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_lesson_2_name);
            holder.lesson1Duration = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_lesson_1_duration);
            holder.lesson2Duration = (TextView) item.findViewById(R.id.tv_top_lesson_list_item_lesson_2_duration);
            item.setTag(holder);
        } else {
            holder = (TopLessonHolder) item.getTag();
        }

        final TopLesson topLesson = this.items.get(position);
        List<LessonSimple> lessons = topLesson.getLearnInfos();
        if (lessons != null && !lessons.isEmpty()) {
            // Made visible again because a recycled row may last have shown an empty group.
            holder.subName.setVisibility(View.VISIBLE);
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.subName.setText(topLesson.getApplicationSubName());
            // Set again on each call so the listener gets this row's TopLesson, not the one the
            // view showed before.
            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreListener != null) {
                        moreListener.onMoreClick(topLesson);
                    }
                }
            });
            LessonSimple l1 = null;
            LessonSimple l2 = null;
            // One lesson fills only the first slot; two or more fill both.
            switch (lessons.size()) {
                case 1:
                    l1 = lessons.get(0);
                    break;
                // Reached for sizes of two or more, since an empty list never gets to the switch.
                // Lessons after index 1 are not shown.
                default:
                    l1 = lessons.get(0);
                    l2 = lessons.get(1);
                    break;
            }

            // The first card is always shown here, because at least one lesson exists.
            holder.lesson1Cover.setVisibility(View.VISIBLE);
            holder.lesson1Name.setVisibility(View.VISIBLE);
            holder.lesson1Duration.setVisibility(View.VISIBLE);
            LessonUtils.bindLessonCard(context, l1, holder.lesson1Cover, holder.lesson1Name, holder.lesson1Duration);

            // A single lesson hides the second card but keeps its space; two or more show both.
            if (l2 == null) {
                holder.lesson2Cover.setVisibility(View.INVISIBLE);
                holder.lesson2Name.setVisibility(View.INVISIBLE);
                holder.lesson2Duration.setVisibility(View.INVISIBLE);
            } else {
                holder.lesson2Cover.setVisibility(View.VISIBLE);
                holder.lesson2Name.setVisibility(View.VISIBLE);
                holder.lesson2Duration.setVisibility(View.VISIBLE);
                LessonUtils.bindLessonCard(context, l2, holder.lesson2Cover, holder.lesson2Name, holder.lesson2Duration);
            }
        } else {
            // Every view is hidden with INVISIBLE rather than GONE, so an empty group still takes
            // a full row's space.
            holder.subName.setVisibility(View.INVISIBLE);
            holder.moreButton.setVisibility(View.INVISIBLE);
            holder.lesson1Cover.setVisibility(View.INVISIBLE);
            holder.lesson1Name.setVisibility(View.INVISIBLE);
            holder.lesson1Duration.setVisibility(View.INVISIBLE);
            holder.lesson2Cover.setVisibility(View.INVISIBLE);
            holder.lesson2Name.setVisibility(View.INVISIBLE);
            holder.lesson2Duration.setVisibility(View.INVISIBLE);
        }

        return item;
    }

    /**
     * Child views of one row, looked up once when the row is inflated. The 1 and 2 fields belong
     * to the first and second lesson card.
     */
    private static class TopLessonHolder {
        TextView subName;
        TextView moreButton;
        CoverView lesson1Cover;
        CoverView lesson2Cover;
        TextView lesson1Name;
        TextView lesson2Name;
        TextView lesson1Duration;
        TextView lesson2Duration;
    }

    /**
     * Receives the group whose more button was tapped.
     */
    public interface TopLessonMoreListener {
        void onMoreClick(TopLesson topLesson);
    }
}
