/*
 * SQLite-backed TaskDatabase that keeps each task's scalar fields in one row keyed by task id; the
 * listener and exception are not stored. save upserts, and every read goes through query, which
 * rebuilds TaskInfo objects ordered by id. prepare turns rows left started, downloading or waiting
 * into paused, and loadTaskList returns rows neither finished nor removed. save and delete are
 * synchronized on this helper; the reads are not.
 */
package com.jd.jrapp.library.downloader.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jd.jrapp.library.downloader.base.TaskInfo;
import com.jd.jrapp.library.downloader.config.DownloadConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 下载任务表 download_task，存于 SQLite
 */
public class DefaultTaskDatabase extends SQLiteOpenHelper implements TaskDatabase {

    private static final String TABLE = "download_task";

    public DefaultTaskDatabase(Context context, DownloadConfig config) {
        super(context, "jr_downloader.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is the caller's task id, written on every save, so rows use it rather than a
        // generated key; resumable holds 1 or 0.
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, url TEXT, path TEXT, size INTEGER,"
                + " progress INTEGER, resumable INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public List<TaskInfo> loadTaskList() {
        // Excludes status 5 and 7; the synchronized wrapper guards single calls, while iterating
        // it still needs a lock on the list.
        return Collections.synchronizedList(query("status NOT IN (5, 7)", null));
    }

    @Override
    public void prepare() {
        ContentValues values = new ContentValues();
        // Any row at 1, 2 or 3 becomes 4, so running prepare before loadTaskList makes interrupted
        // tasks load as paused.
        values.put("status", 4);
        getWritableDatabase().update(TABLE, values, "status IN (1, 2, 3)", null);
    }

    @Override
    public synchronized void save(TaskInfo taskInfo) {
        ContentValues values = new ContentValues();
        values.put("id", taskInfo.getTaskId());
        values.put("url", taskInfo.getUrl());
        values.put("path", taskInfo.getPath());
        values.put("size", taskInfo.getSize());
        values.put("progress", taskInfo.getProgress());
        values.put("resumable", taskInfo.isResumable() ? 1 : 0);
        values.put("status", taskInfo.getStatus());
        // CONFLICT_REPLACE removes an existing row with the same id before inserting, so save both
        // creates and updates a task.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    @Override
    public synchronized void delete(TaskInfo taskInfo) {
        // Deletes by id alone; the task's other fields play no part.
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(taskInfo.getTaskId())});
    }

    @Override
    public TaskInfo getTask(int taskId) {
        List<TaskInfo> tasks = query("id = ?", new String[]{String.valueOf(taskId)});
        // id is the primary key, so at most one row matches; null when none does.
        return tasks.isEmpty() ? null : tasks.get(0);
    }

    @Override
    public List<TaskInfo> getAllTasks() {
        return query(null, null);
    }

    private List<TaskInfo> query(String selection, String[] args) {
        List<TaskInfo> tasks = new ArrayList<>();
        // A null selection reads every row; ordering by id keeps results in a stable order.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                // The Builder covers only id, URL and path, so the other columns go through
                // setters; exception and listener stay null.
                TaskInfo task = new TaskInfo.Builder()
                        .setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")))
                        .setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")))
                        .setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")))
                        .build();
                task.setSize(cursor.getLong(cursor.getColumnIndexOrThrow("size")));
                task.setProgress(cursor.getLong(cursor.getColumnIndexOrThrow("progress")));
                // Any stored value other than 1 reads back as false.
                task.setResumable(cursor.getInt(cursor.getColumnIndexOrThrow("resumable")) == 1);
                task.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow("status")));
                tasks.add(task);
            }
        } finally {
            // Closed in finally so a getColumnIndexOrThrow failure on a missing column still
            // releases the cursor.
            cursor.close();
        }
        return tasks;
    }
}
