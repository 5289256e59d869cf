/*
 * Defines the view, model and presenter roles for the robot list screen: the presenter asks the
 * model for a RobotListResponse through a callback and pushes the result into the view.
 */
package com.jd.jr.nj.android.robot.list

import com.jd.jr.nj.android.mvp.BaseModel
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.mvp.BaseView
import com.jd.jr.nj.android.robot.list.bean.RobotListDetailBean
import com.jd.jr.nj.android.robot.list.bean.RobotListResponse

interface RobotListContract {

    interface IRobotListView : BaseView {
        fun showData(dataList: ArrayList<RobotListDetailBean>)

        /**
         * Defaults let callers pass only enable.
         */
        fun setBottomBtn(enable: Boolean = true, text: String = "再次申请")

        fun setTopTipText(tip: String)
    }

    interface IRobotListModel : BaseModel {
        fun requestRobotList(callback: RequestCallback<RobotListResponse>)
    }

    interface IRobotListPresenter {
        fun requestData()
    }
}
