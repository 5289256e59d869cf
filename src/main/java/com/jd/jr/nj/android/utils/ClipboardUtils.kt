/*
 * Wraps the system clipboard service in a lazily created, process-wide singleton that copies plain
 * text onto the clipboard. getInstance builds the single instance from the application context, so
 * the service lookup is tied to the Application rather than to an Activity.
 */
package com.jd.jr.nj.android.utils

import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

class ClipboardUtils private constructor(context: Context) {

    private val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    /**
     * 复制文本到粘贴板
     */
    fun save(content: String): Boolean {
        // Any exception from building or setting the clip is printed and reported as false instead
        // of being thrown.
        return try {
            val data = ClipData.newPlainText("simple text", content)
            clipboardManager.setPrimaryClip(data) // 这一步把要复制的保存到剪切板里
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    companion object {

        @Volatile
        private var instance: ClipboardUtils? = null

        @JvmStatic
        fun getInstance(appContext: Context): ClipboardUtils {
            // Double-checked locking: the outer check skips the lock once the instance exists, the
            // inner check stops two threads from both constructing one, and @Volatile makes the
            // write visible to other threads.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        //如果是Application的直接赋值
                        val context = if (appContext is Application) appContext else appContext.applicationContext
                        instance = ClipboardUtils(context)
                    }
                }
            }
            return instance!!
        }

    }
}
