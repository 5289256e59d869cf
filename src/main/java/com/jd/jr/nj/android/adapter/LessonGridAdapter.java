/*
 * Lays out lessons two per row in a list. The row count is half the lesson count rounded up, and
 * row n shows lessons 2n and 2n+1 through LessonUtils.bindLessonCard. When the count is odd, the
 * last row shows only its left card and hides the right one. Row views are reused through a holder
 * kept in the view tag.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.LessonSimple;
import com.jd.jr.nj.android.ui.view.CoverView;
import com.jd.jr.nj.android.utils.LessonUtils;

import java.util.List;

public class LessonGridAdapter extends BaseAdapter {
    private Context context;
    private List<LessonSimple> lessons;

    public LessonGridAdapter(Context context, List<LessonSimple> lessons) {
        this.context = context;
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        // This is the ceiling of total/2: 5 lessons give 2 + 1 = 3 rows, 4 lessons give 2 rows,
        // and 0 give none.
        int total = lessons.size();

        if (total % 2 == 0) {
            return total / 2;
        } else {
            return total / 2 + 1;
        }
    }

    @Override
    public Object getItem(int position) {
        // The position here indexes the lesson list directly, not the paired rows that getCount
        // and getView work with.
        return lessons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_lesson_list_item, null);

            holder = new LessonViewHolder();

            holder.firstCover = (CoverView) convertView.findViewById(R.id.player_top_lesson_list_item_lesson_1);
            holder.secondCover = (CoverView) convertView.findViewById(R.id.player_top_lesson_list_item_lesson_2);

            holder.firstName = (TextView) convertView.findViewById(R.id.tv_top_lesson_list_item_lesson_1_name);
            holder.secondName = (TextView) convertView.findViewById(R.id.tv_top_lesson_list_item_lesson_2_name);

            holder.firstDuration = (TextView) convertView.findViewById(R.id.tv_top_lesson_list_item_lesson_1_duration);
            holder.secondDuration = (TextView) convertView.findViewById(R.id.tv_top_lesson_list_item_lesson_2_duration);

            convertView.setTag(holder);
        } else {
            holder = (LessonViewHolder) convertView.getTag();
        }

        // Each row position maps to a pair of lessons: row 2 shows lessons 4 and 5.
        LessonSimple lesson = lessons.get(2 * position);

        LessonUtils.bindLessonCard(context, lesson, holder.firstCover, holder.firstName, holder.firstDuration);

        // Only the last row of an odd count matches. With 5 lessons, row 2 gives 2*2+1 = 5, which
        // equals the size, so there is no second lesson and the right card is hidden. INVISIBLE
        // keeps the right card's space in the layout.
        if (2 * position + 1 == lessons.size()) {
            holder.secondCover.setVisibility(View.INVISIBLE);
            holder.secondName.setVisibility(View.INVISIBLE);
            holder.secondDuration.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is restored here because a recycled row may come from a row whose right
            // card was hidden.
            holder.secondCover.setVisibility(View.VISIBLE);
            holder.secondName.setVisibility(View.VISIBLE);
            holder.secondDuration.setVisibility(View.VISIBLE);

            lesson = lessons.get(2 * position + 1);

            LessonUtils.bindLessonCard(context, lesson, holder.secondCover, holder.secondName, holder.secondDuration);
        }

        return convertView;
    }

    private static class LessonViewHolder {
        CoverView firstCover;
        CoverView secondCover;
        TextView firstName;
        TextView secondName;
        TextView firstDuration;
        TextView secondDuration;
    }
}
