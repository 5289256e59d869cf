/*
 * Screen that lists robot applications and offers an apply button. onCreate reads the remaining
 * count from the launching intent before calling super, then asks the presenter for the list,
 * which calls back into showData, setTopTipText, onDataLoaded and onEvent. The remaining count
 * decides whether the apply button is shown and is forwarded to RobotApplyActivity when it is
 * tapped.
 */
package com.jd.jr.nj.android.robot.list

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.mvp.BaseMvpActivity
import com.jd.jr.nj.android.robot.apply.RobotApplyActivity
import com.jd.jr.nj.android.robot.list.bean.RobotListDetailBean
import com.jd.jr.nj.android.ui.view.TitleBarHelper
import com.jd.jr.nj.android.utils.ToastUtils
import com.jd.jr.nj.common.textdrawable.Logger

class RobotListActivity : BaseMvpActivity<RobotListPresenter>(), RobotListContract.IRobotListView {

    lateinit var listView: RecyclerView
    lateinit var adapter: RobotListAdapter
    /**
     * Applications still allowed; stays 0 when the extra is absent or not numeric, which hides the
     * apply button.
     */
    private var leftCount: Int = 0
    /**
     * Backing list shared with the adapter by reference, so it is changed in place rather than
     * replaced.
     */
    private val data = ArrayList<RobotListDetailBean>()

    /**
     * Called by the presenter when no network is available, in place of making the request.
     */
    override fun onDataLoaded() {
        Logger.error("network not available")
        ToastUtils.showLongToast(this, "网络不可用")
    }

    override fun getLayoutId(): Int = R.layout.activity_robot_list

    override fun initView() {
        TitleBarHelper.setTitle(this, "机器人申请列表", true)
        listView = findViewById<RecyclerView>(R.id.rv_robot_list)!!
        listView.layoutManager = LinearLayoutManager(this)
        adapter = RobotListAdapter(data)
        listView.adapter = adapter
        // The button shows only when leftCount is non-zero, e.g. 2 shows it and 0 hides it.
        setBottomBtn(leftCount != 0)

        findViewById<Button>(R.id.btn_robot_list_apply)!!
                .setOnClickListener {
                    val intent = Intent(this, RobotApplyActivity::class.java)
                    // Sent as an Int here, while onCreate accepts the extra as text or number
                    // through toString.
                    intent.putExtra("extra_robot_left_count", leftCount)
                    startActivity(intent)
                }
    }

    override fun showData(dataList: ArrayList<RobotListDetailBean>) {
        Logger.debug("获取到数据")
        Logger.log(dataList)
        data.clear()
        data.addAll(dataList)
        // Full refresh because the whole list content was swapped.
        adapter.notifyDataSetChanged()
    }

    override fun setBottomBtn(enable: Boolean, text: String) {
        val button = findViewById<Button>(R.id.btn_robot_list_apply)!!
        button.visibility = if (enable) View.VISIBLE else View.GONE
    }

    override fun setTopTipText(tip: String) {
        // An empty tip leaves the previous hint text unchanged.
        if (!TextUtils.isEmpty(tip)) {
            val view = findViewById<TextView>(R.id.tv_robot_list_top_hint)!!
            view.text = tip
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate so leftCount is already set if initViews runs inside it.
        // The home entry passes the server's count as text.
        leftCount = intent.extras?.get("extra_robot_left_count")?.toString()?.toIntOrNull() ?: 0
        super.onCreate(savedInstanceState)
        presenter.requestData()
    }

    override fun createPresenter(): RobotListPresenter {
        return RobotListPresenter()
    }

    /**
     * Shows a no-data toast; the tag only goes to the log.
     */
    override fun onEvent(tag: Any?) {
        Logger.debug("没有数据 " + tag)
        ToastUtils.showLongToast(this, "暂无数据")
    }

}
