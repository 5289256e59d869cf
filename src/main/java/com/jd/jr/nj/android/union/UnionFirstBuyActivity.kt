/*
 * Runs a screen that lists paged items, filtered by a chosen time option and by up to two category
 * filters, with a presenter doing the loading through the contract callbacks. onCreate reads the
 * "data_type" extra into type and template before super.onCreate, then calls presenter.start. The
 * callbacks fill the time picker, the two filter dropdowns and the item list, and the getSelect
 * methods give the presenter the current choices. Both dropdowns share one grid and its
 * categoryDataList, which is refilled from the first or second list on each click, with
 * currentFilterIndex and currentFilterView marking which one is open. Changing the time or a
 * category clears the list, resets the presenter's page index and fetches again.
 */
package com.jd.jr.nj.android.union

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.contrarywind.view.WheelView
import com.jd.jr.nj.android.R
import com.jd.jr.nj.android.adapter.CategoryGridAdapter
import com.jd.jr.nj.android.adapter.UnionItemAdapter
import com.jd.jr.nj.android.adapter.WheelListAdapter
import com.jd.jr.nj.android.bean.Category
import com.jd.jr.nj.android.bean.DataCenter
import com.jd.jr.nj.android.mvp.BaseMvpActivity
import com.jd.jr.nj.android.ui.dialog.BottomPopupDialog
import com.jd.jr.nj.android.ui.view.DropdownView
import com.jd.jr.nj.android.ui.view.LoadMoreListView
import com.jd.jr.nj.android.ui.view.TitleBarHelper
import com.jd.jr.nj.android.union.response.UnionItemBean
import com.jd.jr.nj.android.union.response.UnionSetState
import com.jd.jr.nj.android.utils.ArrowAnimator
import com.jd.jr.nj.common.textdrawable.Logger
import android.widget.GridView
import com.jd.jr.nj.android.ui.view.StateLayout

class UnionFirstBuyActivity : BaseMvpActivity<UnionFirstBuyPresenter>(), UnionFirstBuyContract.IUnionView {

    /**
     * Views are found lazily on first access, so none of these may be read before the content view
     * exists, or findViewById returns null and the !! throws.
     */
    private val titleBar by lazy { findViewById<View>(R.id.titleBar)!! }
    private val tvUnionTimePicker by lazy { findViewById<TextView>(R.id.tvUnionTimePicker)!! }
    private val vFilterMask by lazy { findViewById<View>(R.id.vFilterMask)!! }
    private val vUnionFilterPicker by lazy { findViewById<DropdownView>(R.id.vUnionFilterPicker)!! }
    private val vUnionFilterPickerSecond by lazy { findViewById<DropdownView>(R.id.vUnionFilterPickerSecond)!! }
    private val unionPageState by lazy { findViewById<StateLayout>(R.id.unionPageState)!! }
    private val union_list_layout by lazy { findViewById<View>(R.id.union_list_layout)!! }
    private val unionListState by lazy { findViewById<StateLayout>(R.id.unionListState)!! }
    private val lvUnionDataList by lazy { findViewById<LoadMoreListView>(R.id.lvUnionDataList)!! }
    private val gvFilterShow by lazy { findViewById<GridView>(R.id.gvFilterShow)!! }

    private var dataCenter: DataCenter?= null
    /**
     * type and template come from the intent in onCreate, and createPresenter passes them to the
     * presenter.
     */
    var type = ""
    private var template = 0
    private var timeList = ArrayList<String>()
    private var currentTime = ""
    private var filterSelected: UnionSetState? = null
    private var filterSecondSelected: UnionSetState? = null
    /**
     * The grid adapter holds this exact list, so it is cleared and refilled in place, never
     * replaced, and the adapter keeps seeing the current dropdown's entries.
     */
    private var categoryDataList = ArrayList<Category>()
    private var categoryFirstDataList = ArrayList<Category>()
    private var categorySecondDataList = ArrayList<Category>()
    private lateinit var categoryAdapter: CategoryGridAdapter
    /**
     * True while the category grid and the mask are shown; only toggleFilterSelector flips it.
     */
    private var isCategoryViewVisible = false
    private var currentFilterView: DropdownView? = null
    //当前点击的分类，第一个/第二个
    private var currentFilterIndex: Int = 0

    private var itemDataList = ArrayList<UnionItemBean>()
    private var isLoadingMore: Boolean = false
    private var mItemAdapter: UnionItemAdapter? = null

    override fun initView() {
        TitleBarHelper.setTitle(this, dataCenter?.name, false)
        titleBar.setBackgroundColor(Color.WHITE)
        initStateLayout()
        configFilterSelector()
        tvUnionTimePicker.setOnClickListener { showTimePickerDialog(it as TextView) }
        initCategoryView()
        // Tapping the dimmed mask closes the open category panel and does nothing when the panel
        // is closed.
        vFilterMask.setOnClickListener {
            if (isCategoryViewVisible) {
                toggleFilterSelector()
            }
        }
        initDataListView()
    }

    private fun configFilterSelector() {
        // Each dropdown copies its own entries into the shared list and records itself and its
        // index before toggling, so a later grid click updates the right selection and label.
        vUnionFilterPicker.setOnClickListener {
            currentFilterView = it as DropdownView
            currentFilterIndex = 0
            categoryDataList.clear()
            categoryDataList.addAll(categoryFirstDataList)
            toggleFilterSelector()
        }
        vUnionFilterPickerSecond.setOnClickListener {
            currentFilterView = it as DropdownView
            currentFilterIndex = 1
            categoryDataList.clear()
            categoryDataList.addAll(categorySecondDataList)
            toggleFilterSelector()
        }
    }

    private fun initStateLayout() {
        unionPageState.setSuccessView(union_list_layout)
        // A page-level reload restarts the whole presenter, while a list-level reload only fetches
        // the detail list again.
        unionPageState.setOnReloadListener { presenter.start() }
        unionListState.setSuccessView(lvUnionDataList)
        unionListState.setOnReloadListener { presenter.getDetail() }
    }

    private fun initDataListView() {
        lvUnionDataList.setOnRefreshListener(object : LoadMoreListView.OnRefreshListener {
            override fun onLoadMore() {
                // isLoadingMore is set here and cleared in showDetail when a page after the first
                // arrives.
                isLoadingMore = true
                presenter.getDetail()
            }
        })
        mItemAdapter = UnionItemAdapter(this, R.layout.item_union_list, itemDataList)
        lvUnionDataList.setAdapter(mItemAdapter)
    }

    private fun initCategoryView() {
        categoryAdapter = CategoryGridAdapter(this, categoryDataList)
        categoryAdapter.setBackgroundRes(R.drawable.xml_bg_tab2_category_btn)
        categoryAdapter.setTextColorRes(R.color.xml_category_button_text_selector_red)
        categoryAdapter.setOnClickListener({ category ->
            onCategoryItemSelected(category)
            toggleFilterSelector()
        })
        gvFilterShow.setAdapter(categoryAdapter)
    }

    /**
     * Empties the rows and resets load-more and scroll, so old results do not stay on screen while
     * the new fetch runs.
     */
    private fun resetDataListView() {
        itemDataList.clear()
        mItemAdapter?.notifyDataSetChanged()
        lvUnionDataList.resetLoadMore()
        lvUnionDataList.setSelectionAfterHeaderView()
    }

    private fun toggleFilterSelector() {
        // The adapter is notified first so the grid shows the entries just copied into
        // categoryDataList before it expands.
        categoryAdapter.notifyDataSetChanged()
        if (isCategoryViewVisible) {
            vFilterMask.visibility = View.GONE
            isCategoryViewVisible = false
            currentFilterView?.collapse()
            ArrowAnimator.collapse(gvFilterShow)
        } else {
            vFilterMask.visibility = View.VISIBLE
            isCategoryViewVisible = true
            currentFilterView?.expand()
            ArrowAnimator.expand(gvFilterShow)
        }
    }

    override fun getSelectDate(): String = currentTime

    /**
     * A null selection or a null or empty value both give "": TextUtils.isEmpty(null) is true,
     * takeIf then yields null, and the elvis supplies "".
     */
    override fun getSelectFilter(): String = filterSelected?.value.takeIf { !TextUtils.isEmpty(it) } ?: ""

    override fun getSecondSelectFilter(): String = filterSecondSelected?.value.takeIf { !TextUtils.isEmpty(it) } ?: ""

    override fun showListLoading() {
        lvUnionDataList.startLoading()
    }

    override fun hideListLoading() {
        unionListState.showEmpty()
    }

    override fun onDataLoaded() {
        unionPageState.showNetworkError()
    }

    override fun createPresenter(): UnionFirstBuyPresenter = UnionFirstBuyPresenter(type, template)

    override fun getLayoutId(): Int = R.layout.activity_union_first_buy

    override fun onCreate(savedInstanceState: Bundle?) {
        // These fields are set before super.onCreate, so they already hold the extra's values if
        // the base class creates the presenter during that call.
        dataCenter = intent?.getParcelableExtra<DataCenter?>("data_type")
        // A missing extra or an empty or null key leaves type as "", and a missing template
        // becomes 0.
        type = if (TextUtils.isEmpty(dataCenter?.key)) "" else dataCenter?.key!!
        template = dataCenter?.template ?: 0
        super.onCreate(savedInstanceState)
        presenter.start()
        Logger.log(System.currentTimeMillis())
    }

    /**
     * The first option becomes the default; for ["A", "B"] the label and currentTime both become
     * "A". An empty list shows the empty page state and hides the time picker.
     */
    override fun showTimeOptions(timeList: ArrayList<String>) {
        Logger.log(timeList)
        if (timeList.size > 0) {
            unionPageState.showSuccess()
            this.timeList = timeList
            tvUnionTimePicker.visibility = View.VISIBLE
            tvUnionTimePicker.text = timeList[0]
            currentTime = timeList[0]
        } else {
            unionPageState.showEmpty()
            tvUnionTimePicker.visibility = View.GONE
        }
    }

    override fun showFirstFilter(filterList: ArrayList<UnionSetState>) {
        Logger.log(filterList)
        // Once categoryFirstDataList has entries, every later call returns early, so the
        // dropdown's entries and its default are set only once, whatever the presenter sends after
        // that.
        if (filterList.size > 0) {
            if (categoryFirstDataList.size > 0) {
                return
            }
            vUnionFilterPicker.visibility = View.VISIBLE
            // The first entry is shown, chosen as filterSelected and marked checked in the grid.
            vUnionFilterPicker.setText(filterList[0].title)
            filterSelected = filterList[0]
            categoryFirstDataList.clear()
            categoryFirstDataList.addAll(convertSetState2Category(filterList))
            categoryFirstDataList[0].setChecked(true)
        } else {
            if (categoryFirstDataList.size > 0) {
                return
            }
            vUnionFilterPicker.visibility = View.GONE
        }
    }

    override fun showSecondFilter(filterList: java.util.ArrayList<UnionSetState>) {
        Logger.log(filterList)
        if (filterList.size > 0) {
            // Same once-only rule as the first filter, here for the second dropdown and
            // filterSecondSelected.
            if (categorySecondDataList.size > 0) {
                return
            }
            vUnionFilterPickerSecond.visibility = View.VISIBLE
            vUnionFilterPickerSecond.setText(filterList[0].title)
            filterSecondSelected = filterList[0]
            categorySecondDataList.clear()
            categorySecondDataList.addAll(convertSetState2Category(filterList))
            categorySecondDataList[0].setChecked(true)
        } else {
            if (categorySecondDataList.size > 0) {
                return
            }
            vUnionFilterPickerSecond.visibility = View.GONE
        }
    }

    private fun showTimePickerDialog(textView: TextView) {
        // Closes an open category panel first, so the grid and the dialog are not shown together.
        if (isCategoryViewVisible) {
            toggleFilterSelector()
        }
        val dialog = BottomPopupDialog(context)
        val root = View.inflate(context, R.layout.dialog_data_center_time_picker, null)
        val btnCancel = root.findViewById<TextView>(R.id.tv_dialog_data_center_cancel)!!
        val btnConfirm = root.findViewById<TextView>(R.id.tv_dialog_data_center_confirm)!!
        val wheel = root.findViewById<WheelView>(R.id.wv_dialog_data_center_picker)!!
        btnCancel.setOnClickListener(DismissClickListener(dialog))
        btnConfirm.setOnClickListener {
            dialog.dismiss()
            // The wheel is built from the same timeList, so currentItem indexes it directly; for
            // example, item 1 selects timeList[1].
            onTimeSelected(textView, timeList[wheel.currentItem])
        }
        // A non-cyclic wheel stops at the first and last option instead of wrapping around.
        wheel.setCyclic(false)
        wheel.setAdapter(WheelListAdapter(timeList))
        dialog.setContentView(root)
        dialog.show()
    }

    /**
     * Every entry becomes an unchecked Category; the caller then checks the first one to match the
     * default selection.
     */
    private fun convertSetState2Category(list: List<UnionSetState>): java.util.ArrayList<Category> {
        val categories = ArrayList<Category>()
        for (item in list) {
            categories.add(Category(item.value, item.title, false))
        }
        return categories
    }

    /**
     * Updates the label and currentTime, so getSelectDate returns the new time when the presenter
     * fetches again from the first page.
     */
    private fun onTimeSelected(textView: TextView, time: String) {
        textView.text = time
        currentTime = time
        resetDataListView()
        presenter.resetPageIndex()
        presenter.getDetail()
    }

    private fun onCategoryItemSelected(category: Category) {
        if (currentFilterIndex == 0) {
            // The new selection is rebuilt from the category's value and key and stored in the
            // slot for the dropdown that opened the grid.
            filterSelected = UnionSetState(category.value, category.key)
        } else if (currentFilterIndex == 1) {
            filterSecondSelected = UnionSetState(category.value, category.key)
        }
        // Only items whose key matches the clicked one stay checked, so one entry stays
        // highlighted per refill.
        for (item in categoryDataList) {
            item.setChecked(item.key == category.key)
        }
        currentFilterView?.setText(category.value)
        resetDataListView()
        presenter.resetPageIndex()
        presenter.getDetail()
    }

    override fun showDetail(pageIndex: Int, data: ArrayList<UnionItemBean>, size: Int) {
        Logger.log("PageIndex:" + pageIndex + " size=" + size)
        Logger.log(data)
        // Page 1 replaces the list and resets load-more and scroll, while later pages are
        // appended. For example, page 1 with 10 rows and size 35 shows 10 of a total of 35, and
        // page 2 adds the next rows.
        if (pageIndex == 1) {
            itemDataList.clear()
            lvUnionDataList.resetLoadMore()
            lvUnionDataList.setSelectionAfterHeaderView()
        } else {
            isLoadingMore = false
        }
        // The total from the server is passed to the list view together with the rows added.
        lvUnionDataList.setTotalCount(size)
        itemDataList.addAll(data)
        unionListState.showSuccess()
        mItemAdapter?.notifyDataSetChanged()
    }

    override fun stopLoadMore() {
        lvUnionDataList.finishLoadMore()
    }

    override fun onEvent(event: Any?) {
        // Shows the empty page and hides the time picker and the first filter dropdown.
        unionPageState.showEmpty()
        tvUnionTimePicker.visibility = View.GONE
        vUnionFilterPicker.visibility = View.GONE
    }

    override fun showError(o: Any?, errMsg: String?) {
        super.showError(o, errMsg)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Closes the given dialog on click; the cancel button of the time picker uses it.
     */
    private class DismissClickListener(private val dialog: BottomPopupDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }
}
