/*
 * Gives any clicked view the job of cancelling the dialog it was built with.
 */
package com.jd.jr.nj.common.dialog

import android.view.View

internal class CancelClickListener(private val dialog: CommonDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        dialog.cancel()
    }

}
