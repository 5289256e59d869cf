/*
 * Hosts the middle tab screen: a horizontal category strip, a category grid popup with a mask, a
 * paged activity list, a state layout and a share button. The presenter is built in parseArguments
 * and supplies every adapter, so it must exist before initViews runs. The presenter calls back
 * into the View2 methods here to switch states, show progress and toasts, and scroll the strip.
 * User actions such as reaching the list end, reloading, sharing and popup toggles are forwarded
 * to the presenter, and popupShown tracks whether the grid popup is open.
 */
package com.jd.jr.nj.android.midtab;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.CategoryGridAdapter2;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.listener.EndlessScrollListener;
import com.jd.jr.nj.android.fragment.BaseSearchFragment;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.CenterLayoutManager;
import com.jd.jr.nj.android.ui.view.ConstraintHeightListView;
import com.jd.jr.nj.android.ui.view.SpaceItemDecoration;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class MidTabFragment extends BaseSearchFragment implements MidTabContract.View2 {

    private StateLayout stateLayout;
    private MidTabContract.Presenter presenter;
    private ViewGroup categoryTabContainer;
    private RecyclerView categoryRecycler;
    private GridView categoryGrid;
    private ViewGroup categoryPopupContainer;
    private View popupMask;
    private CircleProgressDialog progressDialog;
    private LinearLayout shareLayout;

    /**
     * Mirrors whether the popup container and mask are visible; setPopupVisible is its only
     * writer, and the all-categories button toggles it.
     */
    private boolean popupShown = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tab_mid;
    }

    /**
     * Wires the strip and the grid to the presenter's two category adapters; the popup can be
     * closed by the close button, by a tap on the mask, or by the toggle button.
     */
    private void initCategoryViews() {
        categoryTabContainer = (ViewGroup) findViewById(R.id.layout_tab_mid_category_tab);
        categoryRecycler = (RecyclerView) findViewById(R.id.rv_tab_mid_category);
        LinearLayoutManager layoutManager = new CenterLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        categoryRecycler.setLayoutManager(layoutManager);
        HashMap<String, Integer> categoryRecyclerConfig = new HashMap<>();
        // Keys read by SpaceItemDecoration: no left gap and a 10 dp right gap, converted to pixels
        // for the device density.
        categoryRecyclerConfig.put("left_decoration", 0);
        categoryRecyclerConfig.put("right_decoration", DensityUtils.dpToPx(context, 10.0F));
        final SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(categoryRecyclerConfig);
        categoryRecycler.addItemDecoration(spaceItemDecoration);
        categoryRecycler.setAdapter(presenter.getCategoryAdapter());

        ImageButton showAllCategoriesButton = (ImageButton) findViewById(R.id.ib_tab_mid_all_category);
        showAllCategoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupVisible(!popupShown);
            }
        });
        categoryGrid = (GridView) findViewById(R.id.gv_tab_mid_category);
        categoryGrid.setAdapter(presenter.getGridAdapter());

        categoryPopupContainer = (ViewGroup) findViewById(R.id.layout_tab_mid_category_pop_title);
        ViewGroup categoryCloseButton = (ViewGroup) findViewById(R.id.layout_tab_mid_category_close);
        categoryCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupVisible(false);
            }
        });
        popupMask = findViewById(R.id.v_tab_mid_mask);
        popupMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPopupVisible(false);
            }
        });
    }

    private void initListView() {
        RecyclerView listView = (RecyclerView) findViewById(R.id.lv_tab_mid_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(presenter.getLoadMoreAdapter());
        // Reaching the list end calls presenter.refresh, which requests the next page unless the
        // adapter already reports no more data.
        listView.addOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore() {
                presenter.refresh();
            }
        });
    }

    private void initShareButton() {
        shareLayout = (LinearLayout) findViewById(R.id.layout_tab_mid_top_share);
        shareLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void initStateLayout() {
        stateLayout = (StateLayout) findViewById(R.id.layout_tab_mid_state);
        stateLayout.setOnReloadListener(new StateLayout.OnReloadListener() {
            @Override
            public void onReload() {
                // Reload after an error reruns the full loadData, so categories and the first page
                // are both requested again.
                presenter.loadData();
            }
        });
    }

    private void initStatusBarPadding() {
        // Both placeholders take the status bar height so the content below them starts under the
        // status bar.
        findViewById(R.id.v_tab_mid_status_bar_palace_holder1).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab_mid_status_bar_palace_holder2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * Builds a dialog listing every category except the all entry, all checked, from presenter
     * copies; OK is enabled only while at least one stays checked, and its click checks the
     * selection again before dismissing and sharing.
     */
    private void showShareDialog() {
        final List<Category> categories = presenter.getSelectedCategories();
        final Dialog dialog = new Dialog(context, R.style.Theme_AppCompat_NJcommon_Dialog_Transparent);
        final View dialogView = View.inflate(context, R.layout.dialog_tab_mid_share, null);
        ConstraintHeightListView listView = (ConstraintHeightListView) dialogView.findViewById(R.id.lv_tab_mid_share);
        final CategoryGridAdapter2 gridAdapter = new CategoryGridAdapter2(context, categories);
        listView.setAdapter(gridAdapter);
        Button cancelButton = (Button) dialogView.findViewById(R.id.tv_tab_mid_share_btn_cancel);
        final Button okButton = (Button) dialogView.findViewById(R.id.tv_tab_mid_share_btn_ok);
        gridAdapter.setSelectionListener(new CategoryGridAdapter2.SelectionListener() {
            @Override
            public void onCategoriesChanged(List<Category> categories) {
                // Keeps OK in step with the checked list, e.g. unchecking the last category
                // disables it.
                okButton.setEnabled(!categories.isEmpty());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<Category> selectedCategories = gridAdapter.getCheckedCategories();
                // Guards the share call even if OK was clicked with nothing checked.
                if (selectedCategories == null || selectedCategories.isEmpty()) {
                    return;
                }
                dialog.dismiss();
                presenter.shareCategories(selectedCategories);
            }
        });
        dialog.setContentView(dialogView);
        dialog.show();
        // Reported after the dialog is shown, not on the share itself.
        presenter.onShareDialogShown();
    }

    @Override
    protected void loadData() {
        presenter.loadData();
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // The fragment is passed as both the Fragment host and the View2, and the presenter builds
        // its adapters in its constructor, ready for initViews.
        presenter = new MidTabPresenterImpl(context, this, this);
    }

    @Override
    protected void initViews() {
        // initCategoryViews and initListView read adapters from the presenter, so parseArguments
        // must have run before this.
        initStatusBarPadding();
        initShareButton();
        initCategoryViews();
        initStateLayout();
        initListView();
        // Created here, so showProgress and dismissProgress need initViews to have run.
        progressDialog = new CircleProgressDialog(context);
    }

    @Override
    public void showEmptyState() {
        stateLayout.showEmpty();
    }

    @Override
    public void showContentState() {
        // The content state is shown by hiding every state overlay.
        stateLayout.hideAll();
    }

    @Override
    public void showErrorState() {
        stateLayout.showNetworkError();
    }

    @Override
    public void showTabLayouts() {
        shareLayout.setVisibility(View.VISIBLE);
        categoryTabContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void showProgress() {
        progressDialog.show();
    }

    @Override
    public void showLoadingState() {
        stateLayout.showLoading();
    }

    @Override
    public void showToast(@StringRes int msgId) {
        ToastUtils.showLongToastRes(context, msgId);
    }

    @Override
    public void scrollCategoryTo(int categoryIndex) {
        categoryRecycler.smoothScrollToPosition(categoryIndex);
    }

    @Override
    public void dismissProgress() {
        progressDialog.dismiss();
    }

    @Override
    public void setPopupVisible(boolean visible) {
        // Returns when the state is unchanged, so a close from the mask while already closed does
        // not rerun the collapse animation.
        if (visible == popupShown) {
            return;
        }
        if (visible) {
            categoryPopupContainer.setVisibility(View.VISIBLE);
            popupMask.setVisibility(View.VISIBLE);
            ArrowAnimator.expand(categoryGrid);
        } else {
            categoryPopupContainer.setVisibility(View.GONE);
            popupMask.setVisibility(View.GONE);
            ArrowAnimator.collapse(categoryGrid);
        }
        popupShown = visible;
    }
}
