/*
 * Launcher task that names and initialises the PandoraKit SDK with the application, logging start
 * and end around it.
 */
package com.jd.jr.nj.android.utils.pandora

import com.jd.jr.nj.android.NjApplication
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.lib.launcher.Task
import com.jd.jr.nj.android.lib.launcher.utils.DispatcherLog
import com.jd.jr.nj.common.textdrawable.Logger
import pandora.kit.sdk.core.api.PandoraKit

class PandoraInitTask : Task() {

    override fun run() {
        DispatcherLog.i("InitPandoraKitTask  start")
        try {
            ArrayList<String>()
            PandoraKit.setAppName(mContext.getString(R.string.app_name))
            // The context is cast to NjApplication; a failed cast or any Exception from the SDK is
            // caught and logged, so the task returns normally and the end log still prints.
            PandoraKit.init(mContext as NjApplication)
            Logger.debug("PandoraKit Init")
        } catch (e: Exception) {
            Logger.error("PandoraKit Init Error", e)
        }
        DispatcherLog.i("InitPandoraKitTask  end\n")
    }
}
