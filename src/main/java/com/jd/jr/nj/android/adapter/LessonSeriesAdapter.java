/*
 * Shows a list of lesson details drawn from the inherited item list. Each row has a cover image,
 * file type, title, favorite count, play count, rating and duration. Row views are inflated once
 * and reused through a holder in the view tag, so every field is rewritten on each bind.
 */
package com.jd.jr.nj.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.LessonDetail;
import com.jd.jr.nj.android.ui.view.CoverView;
import com.jd.jr.nj.android.utils.TimeUtils;

import java.util.List;

public class LessonSeriesAdapter extends BaseListAdapter<LessonDetail> {
    private Context context;

    public LessonSeriesAdapter(Context context, List<LessonDetail> list) {
        super(list);

        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonSeriesViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_lesson_series_list_item, null);

            holder = new LessonSeriesViewHolder();
            holder.cover = (CoverView) convertView.findViewById(R.id.cv_lesson_series_list_item_cover);
            holder.title = (TextView) convertView.findViewById(R.id.tv_lesson_series_list_item_title);
            holder.favoriteTotal = (TextView) convertView.findViewById(R.id.tv_lesson_series_list_item_favorite_total);
            holder.playTimes = (TextView) convertView.findViewById(R.id.tv_lesson_series_list_item_play_times);
            holder.ratingStar = (TextView) convertView.findViewById(R.id.tv_lesson_series_list_item_rating_star);
            holder.durationLayout = (ViewGroup) convertView.findViewById(R.id.layout_lesson_series_list_item_duration);
            holder.duration = (TextView) convertView.findViewById(R.id.tv_lesson_series_list_item_duration);

            convertView.setTag(holder);
        } else {
            holder = (LessonSeriesViewHolder) convertView.getTag();
        }

        LessonDetail lesson = items.get(position);

        holder.cover.setImage(lesson.getPicUrl());
        holder.cover.setFileType(lesson.getFileType());
        holder.title.setText(lesson.getTitle());
        // String.valueOf turns each value into text, so setText never receives a number that it
        // would treat as a resource id.
        holder.favoriteTotal.setText(String.valueOf(lesson.getCollectNum()));
        holder.playTimes.setText(String.valueOf(lesson.getPvNum()));
        holder.ratingStar.setText(String.valueOf(lesson.getScoreValue()));

        // When the file type is pdf, in any letter case, the duration box is hidden, and INVISIBLE
        // keeps its space in the row. A null file type makes equalsIgnoreCase return false, so it
        // takes the else branch without error.
        if ("pdf".equalsIgnoreCase(lesson.getFileType())) {
            holder.durationLayout.setVisibility(View.INVISIBLE);
        } else {
            // The box is made visible again because a recycled row may have held a PDF lesson.
            holder.durationLayout.setVisibility(View.VISIBLE);
            holder.duration.setText(TimeUtils.formatDuration(lesson.getDuration()));
        }

        return convertView;
    }

    /**
     * Caches a row's views; one instance is stored in each row's tag.
     */
    private static class LessonSeriesViewHolder {
        CoverView cover;
        TextView title;
        TextView favoriteTotal;
        TextView playTimes;
        TextView ratingStar;
        ViewGroup durationLayout;
        TextView duration;
    }
}
