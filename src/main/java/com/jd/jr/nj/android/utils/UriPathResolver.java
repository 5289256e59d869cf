/*
 * Turns a Uri into a filesystem path string. Document Uris from the media and downloads providers
 * are mapped to a MediaStore or public-downloads content Uri and then queried. Other content Uris
 * are queried directly, file Uris give their path, and anything else yields null. Every query goes
 * through queryDataColumn, which returns the first row's _data value or null and closes its cursor
 * in a finally block.
 */
package com.jd.jr.nj.android.utils;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * 功能：解析uri得到文件的真实路径
 */
public class UriPathResolver {

    /**
     * 解析uri获得路径
     *
     * @param context 应用上下文
     * @param uri     Uri
     * @return 路径
     */
    public static String getPathFromUri(Context context, Uri uri) {
        // Callers must handle null, which comes back for no matching row, an unsupported document
        // provider, a failed query or an unknown scheme.
        return getDocumentPath(context, uri);
    }

    /**
     * 根据Uri获得路径（文档类型）
     *
     * @param context 应用上下文
     * @param uri     Uri
     * @return 路径
     */
    @SuppressLint("NewApi")
    private static String getDocumentPath(Context context, Uri uri) {
        // Stays null for document Uris from providers other than media and downloads.
        String path = null;

        // 文件是否为“document”类型的uri
        if (DocumentsContract.isDocumentUri(context, uri)) {

            // “document”类型的uri，通过document id来进行处理
            String documentId = DocumentsContract.getDocumentId(uri);

            // 判断文件类型，根据类型的不同做相应处理
            if (isMediaDocument(uri)) {

                // 文件为媒体类型，MediaProvider
                // 则使用com.android.providers.media.documents，而后做字符串分割拼接得到
                String[] split = documentId.split(":");
                // A media document id has the form type:id, e.g. "video:42" selects the video
                // table and row 42; any type other than video or audio falls back to images.
                String type = split[0];
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // This requires the id to contain a colon; without one, split returns a single
                // element and indexing [1] throws.
                String id = split[1];
                // The _ID column name comes from BaseColumns and is shared by the image, video and
                // audio tables, so the Images constant serves all three.
                String selection = MediaStore.Images.Media._ID + "=?";
                String[] selectionArgs = {id};
                path = queryDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) {

                // 文件为下载类型，DownloadsProvider
                // 则使用com.android.providers.downloads.documents，然后将得到的(document)字符串解析成长整型，下载文件中获取Uri
                Uri idUri = Uri.parse("content://downloads/public_downloads");
                try {
                    // Downloads document ids are parsed as a long and appended to the public
                    // downloads Uri, e.g. id "17" adds the segment 17.
                    Uri contentUri = ContentUris.withAppendedId(idUri, Long.valueOf(documentId));
                    path = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException exception) {
                    // Ids that are not numeric cannot be resolved here; path stays null.
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {

            // 该uri是一个ContentProvider
            path = queryDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // The content scheme is matched ignoring case, but file is matched only in lowercase;
            // a file Uri returns its decoded path component.
            path = uri.getPath();// "file"
        }
        return path;
    }

    /**
     * 查询Uri指向的文件的路径
     *
     * @param context       应用上下文
     * @param uri           Uri类型
     * @param selection     查询条件
     * @param selectionArgs 选择参数
     * @return 路径
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // Reads the _data column through getColumnIndexOrThrow; any exception, including a missing
        // column or a refused query, is swallowed and gives null.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};
        try {
            // 开始查询，其中使用_data字段从数据库中来进行响应的查询
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {

                // 将查询结果进行解析
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                // Only the first row is read; returning from inside try still runs finally, so the
                // cursor is closed.
                return cursor.getString(columnIndex);
            }
        } catch (Exception exception) {
            // ignore exception
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    /**
     * 判断uri类型是否是downloads documents provider
     *
     * @param uri
     * @return boolean
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * 判断uri类型是否是media documents provider
     *
     * @param uri
     * @return boolean
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }
}
