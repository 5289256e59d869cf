/*
 * Checks whether the current pageType is blocked each time the fragment becomes visible or its
 * page type changes while visible, showing a progress dialog during the request. A blocked result
 * fills the block panel with an optional title and an indented, scrollable message; any other
 * result hides the panel. Each handled result is posted as a BlockCheckEvent on the default
 * EventBus, carrying the page type and whether it is blocked, and a request error posts not
 * blocked. The visible flag, set by onVisibleToUser and onHiddenFromUser, decides both whether the
 * setter starts a request and whether a response is applied.
 */
package com.jd.jr.nj.android.ui.fragment

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.api.BaseObserver
import com.jd.jr.nj.android.api.RetrofitManager
import com.jd.jr.nj.android.fragment.BaseSearchFragment
import com.jd.jr.nj.android.api.RxSchedulers
import com.jd.jr.nj.android.bean.PageBlockInfo
import com.jd.jr.nj.android.bean.event.BlockCheckEvent
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class BlockFragment : BaseSearchFragment() {

    // A new page type on the fragment already shown is checked at once: TalentTabController hides
    // and shows it in one transaction, which changes nothing, so onHiddenChanged does not run.
    var pageType = 0
        set(value) {
            field = value
            // While hidden, the new value is only stored, and onVisibleToUser requests it on the
            // next show.
            if (visible) requestBlockInfo(value)
        }

    private var progressDialog: CircleProgressDialog? = null

    private var blockDialogLL: ViewGroup? = null

    private var scrollView: ScrollView? = null

    private var titleTV: TextView? = null

    private var messageTV: TextView? = null

    /**
     * This is false until onVisibleToUser runs, so the pageType setter does nothing before the
     * fragment is first shown.
     */
    private var visible: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.layout_block
    }

    /**
     * The parameter shadows the property, so every event posted from this request carries the type
     * that was requested, even if pageType has changed since.
     */
    private fun requestBlockInfo(pageType: Int) {
        val pageTypeStr = pageType.toString()
        val paramsMap: MutableMap<String, String> =
            HashMap()
        paramsMap["pageType"] = pageTypeStr
        RetrofitManager.getInstance().createApiService().queryTalentBlock(paramsMap)
            .compose(RxSchedulers.ioToMain())
            .subscribe(object : BaseObserver<PageBlockInfo?>(context) {
                override fun onSuccess(pageBlockInfo: PageBlockInfo?) {
                    // Only an explicit true counts as blocked. A null response or a null isBlock
                    // takes the not-blocked branch.
                    val isBlock = pageBlockInfo?.isBlock
                    val title = pageBlockInfo?.title
                    val info = pageBlockInfo?.info
                    // Thrown errors from the view updates are swallowed by the catch below, and
                    // the visible check is made when the launched block runs.
                    CoroutineScope(Dispatchers.Main).launch {
                        try {
                            // A response that arrives after the fragment was hidden changes no
                            // views and posts no event.
                            if (visible) {
                                if (isBlock != null && isBlock) {
                                    // The panel is shown when either text is present. When the
                                    // page is blocked but both texts are empty, the panel stays
                                    // hidden while the event still reports true.
                                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(info)) {
                                        blockDialogLL?.visibility = View.GONE
                                    } else {
                                        blockDialogLL?.visibility = View.VISIBLE
                                    }
                                    if (!TextUtils.isEmpty(title)) {
                                        titleTV?.text = title
                                        titleTV?.visibility = View.VISIBLE
                                    } else {
                                        titleTV?.text = ""
                                        titleTV?.visibility = View.GONE
                                    }
                                    if (!TextUtils.isEmpty(info)) {
                                        var textVal = "\u3000\u3000$info"
                                        if (textVal.contains("\n")) {
                                            textVal = textVal.replace("\n", "\n\u3000\u3000")
                                        }
                                        messageTV?.text = textVal
                                        messageTV?.visibility = View.VISIBLE
                                        // The scroll view only wraps the message, so it is shown
                                        // and hidden together with messageTV.
                                        scrollView?.visibility = View.VISIBLE
                                    } else {
                                        messageTV?.text = ""
                                        messageTV?.visibility = View.GONE
                                        scrollView?.visibility = View.GONE
                                    }
                                    EventBus.getDefault()
                                        .post(
                                            BlockCheckEvent(
                                                pageType,
                                                true
                                            )
                                        )
                                } else {
                                    blockDialogLL?.visibility = View.GONE
                                    EventBus.getDefault()
                                        .post(
                                            BlockCheckEvent(
                                                pageType,
                                                false
                                            )
                                        )
                                }
                            }
                        } catch (e: Throwable) {

                        }
                    }
                }

                // An error is treated as not blocked. The event is posted whatever the value of
                // visible, and no views are changed.
                override fun showError() {
                    EventBus.getDefault()
                        .post(
                            BlockCheckEvent(
                                pageType,
                                false
                            )
                        )
                }

                // This shows the dialog when the subscription starts, and hideLoading dismisses it
                // afterwards.
                override fun onStart() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    dismissProgressDialog()
                }
            })
    }

    override fun initViews() {
        // The casts with as? leave a field null when its id is missing or has another view type,
        // and the null-safe calls later skip that view.
        progressDialog = CircleProgressDialog(context)
        blockDialogLL = findViewById<View>(R.id.block_dialog_ll) as? ViewGroup
        titleTV = findViewById<View>(R.id.block_title_tv) as? TextView
        scrollView = findViewById<View>(R.id.block_scroll_view) as? ScrollView
        messageTV = findViewById<View>(R.id.block_message_tv) as? TextView
    }

    override fun onHiddenFromUser() {
        visible = false
    }

    override fun onVisibleToUser() {
        visible = true
        // Every time the fragment is shown again, a new request is made, so the block state is
        // checked again after each switch back.
        requestBlockInfo(pageType)
    }

    private fun showProgressDialog() {
        // If showing or dismissing the dialog fails, the exception is dropped so it cannot stop
        // the request flow.
        try {
            progressDialog?.show()
        } catch (e: Exception) {

        }
    }

    private fun dismissProgressDialog() {
        try {
            progressDialog?.dismiss()
        } catch (e: Exception) {

        }
    }
}
