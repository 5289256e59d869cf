/*
 * Binds a lesson summary to a card and opens the matching screen when the cover is tapped. A
 * lesson flagged as a series shows its series fields and opens LessonSeriesActivity by series id.
 * Otherwise it goes through openLesson and openLessonPlayer, which pick PdfActivity or
 * PlayerActivity from the file type. Each open method shows an error toast and starts nothing when
 * its input is null or empty.
 */
package com.jd.jr.nj.android.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.LessonSeriesActivity;
import com.jd.jr.nj.android.activity.PdfActivity;
import com.jd.jr.nj.android.activity.PlayerActivity;
import com.jd.jr.nj.android.bean.LessonBase;
import com.jd.jr.nj.android.bean.LessonSimple;
import com.jd.jr.nj.android.ui.view.CoverView;

import java.util.Locale;

public class LessonUtils {
    public static void bindLessonCard(
            final Context context,
            final LessonSimple lesson,
            CoverView coverView,
            TextView textTitle,
            TextView textDuration
    ) {
        // Series cards use the series picture and title with the directory icon; single lessons
        // pass their file type to the cover instead.
        if (lesson.isSeries()) {
            coverView.showDirectoryIcon();
            coverView.setImage(lesson.getSeriesPicUrl());
            textTitle.setText(lesson.getSeriesTitle());
        } else {
            coverView.setFileType(lesson.getFileType());
            coverView.setImage(lesson.getPicUrl());
            textTitle.setText(lesson.getTitle());
        }
        // Only "y", in any case, marks the lesson as read; null or any other value uses the unread
        // colour.
        if ("y".equalsIgnoreCase(lesson.getIsRead())) {
            textTitle.setTextColor(context.getResources().getColor(R.color.text_read));
            textDuration.setTextColor(context.getResources().getColor(R.color.text_read));
        } else {
            textTitle.setTextColor(context.getResources().getColor(R.color.text_unread));
            textDuration.setTextColor(context.getResources().getColor(R.color.text_unread));
        }
        // Duration is hidden for series and PDF lessons; for the others, getDuration's value is
        // formatted by TimeUtils.
        if ("pdf".equalsIgnoreCase(lesson.getFileType()) || lesson.isSeries()) {
            textDuration.setVisibility(View.GONE);
        } else {
            textDuration.setVisibility(View.VISIBLE);
            textDuration.setText(TimeUtils.formatDuration(lesson.getDuration()));
        }
        // The listener reads lesson at tap time, so changes to the same LessonSimple after binding
        // affect which screen opens.
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lesson.isSeries()) {
                    openLessonSeries(context, lesson.getSeriesId());
                } else {
                    openLesson(context, lesson);
                }
            }
        });
    }

    public static void openLesson(Context context, LessonBase lesson) {
        if (lesson == null) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            return;
        }
        // Only the learn id and file type are passed on; openLessonPlayer validates both.
        openLessonPlayer(context, lesson.getLearnId(), lesson.getFileType());
    }

    public static void openLessonPlayer(Context context, String lessonId, String lessonFileType) {
        if (TextUtils.isEmpty(lessonId) || TextUtils.isEmpty(lessonFileType)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            return;
        }
        Intent intent;
        // This match is case-insensitive: "pdf" in any case opens PdfActivity. Every other
        // non-empty type opens PlayerActivity.
        switch (lessonFileType.toLowerCase(Locale.ROOT)) {
            case "pdf":
                intent = new Intent(context, PdfActivity.class);
                break;
            default:
                intent = new Intent(context, PlayerActivity.class);
                break;
        }
        // Both activities receive the id under the same extra key.
        intent.putExtra("lesson_learn_id", lessonId);
        context.startActivity(intent);
    }

    public static void openLessonSeries(Context context, String seriesId) {
        if (TextUtils.isEmpty(seriesId)) {
            ToastUtils.showLongToast(context, context.getString(R.string.toast_error));
            return;
        }
        Intent intent = new Intent(context, LessonSeriesActivity.class);
        intent.putExtra("lesson_series_id", seriesId);
        context.startActivity(intent);
    }
}
