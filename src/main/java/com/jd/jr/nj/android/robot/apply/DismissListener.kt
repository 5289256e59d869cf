/*
 * Click listener that dismisses the bottom popup dialog it holds, whichever view is clicked.
 */
package com.jd.jr.nj.android.robot.apply

import android.view.View
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog

internal class DismissListener (private val dialog: BottomPopupDialog) :
    View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }

}
