/*
 * Three nested interfaces for the union first-buy data page. The model fetches time options and
 * paged detail data through callbacks. The view shows options and list pages and supplies the
 * selected date and two filters. The presenter exposes getTime, start and getDetail.
 */
package com.jd.jr.nj.android.union

import com.jd.jr.nj.android.mvp.BaseModel
import com.jd.jr.nj.android.mvp.BaseView
import com.jd.jr.nj.android.mvp.RequestCallback
import com.jd.jr.nj.android.union.response.UnionDataBean
import com.jd.jr.nj.android.union.response.UnionItemBean
import com.jd.jr.nj.android.union.response.UnionSetState

/**
 * 数据中心（联盟首购）页面的 MVP 约定
 */
interface UnionFirstBuyContract {

    interface IUnionView : BaseView {
        fun showTimeOptions(timeList: ArrayList<String>)

        fun showFirstFilter(filterList: ArrayList<UnionSetState>)

        /**
         * kotlin.collections.ArrayList is an alias of java.util.ArrayList, so both filter methods
         * take the same list type.
         */
        fun showSecondFilter(filterList: java.util.ArrayList<UnionSetState>)

        fun getSelectDate(): String

        fun getSelectFilter(): String

        fun getSecondSelectFilter(): String

        fun showListLoading()

        fun hideListLoading()

        fun showDetail(pageIndex: Int, data: ArrayList<UnionItemBean>, size: Int)

        fun stopLoadMore()
    }

    interface IUnionModel : BaseModel {
        /**
         * Results arrive through RequestCallback rather than as return values, so both requests
         * are asynchronous to the caller.
         */
        fun requestTimeData(type: String, template: Int, callback: RequestCallback<ArrayList<String>>)

        fun requestDetail(type: String, template: Int, date: String, filter: String, secondFilter: String,
                          pageIndex: Int, pageSize: Int, callback: RequestCallback<UnionDataBean>)
    }

    interface IUnionPresenter {
        fun getTime()

        fun start()

        fun getDetail()
    }
}
