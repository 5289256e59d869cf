/*
 * Builds a product browsing screen from several parts: a search box that opens a search activity,
 * a horizontal category strip, a cloud of label tags, a sort list and a category grid that pop
 * down under one shared title bar and mask, and a load-more product list inside a state layout.
 * initViews needs the presenter already set, because each init method asks it for an adapter. User
 * actions go to the presenter, and the presenter drives the screen back through the View2 methods.
 * A keyword search and a label selection each hide the tab bar. Tapping the search label clears
 * both, restores the tabs and reloads.
 */
package com.jd.jr.nj.android.category;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.SearchActivity;
import com.jd.jr.nj.android.fragment.BaseSearchFragment;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.CenterLayoutManager;
import com.jd.jr.nj.android.ui.view.CategoryTag;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.LoadMoreListView;
import com.jd.jr.nj.android.ui.view.SpaceItemDecoration;
import com.jd.jr.nj.android.ui.view.StateLayout;
import com.jd.jr.nj.android.ui.view.WarpLinearLayout;
import com.jd.jr.nj.android.utils.ArrowAnimator;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 功能：站内专享
 */
public class CategoryFragment extends BaseSearchFragment implements CategoryContract.View2
{
	/**
	 * Request code for the search activity; onActivityResult reacts only to this code.
	 */
	private static final int REQUEST_SEARCH = 1;

	private CircleProgressDialog progressDialog;

	private LoadMoreListView productListView;

	private CategoryContract.Presenter presenter;

	private RecyclerView categoryRecyclerView;

	private ClearSearchBox searchBox;

	private TextView searchLabel;

	private ViewGroup tabBarLayout;

	/**
	 * One entry per tag added by showLabels, so a tap can deselect every other tag before
	 * selecting itself.
	 */
	private List<CategoryTag> categoryTags = new ArrayList<>();

	private ViewGroup popTitleLayout;

	private View maskView;

	private TextView popTitleText;

	/**
	 * Tracks whether the sort list is open; toggleSortList returns early when asked for the state
	 * it already has.
	 */
	private boolean sortExpanded = false;

	/**
	 * Same role as sortExpanded, for the category grid.
	 */
	private boolean gridExpanded = false;

	private ListView sortListView;

	private GridView gridView;

	private StateLayout stateLayout;


	private void clearTagSelection()
	{
		for(CategoryTag t : categoryTags)
		{
			t.deselect();
		}
	}

	@Override
	protected void parseArguments(Bundle arguments)
	{
		// The arguments bundle is not read here; only the presenter is built.
		presenter = new StationGoodsPresenter(this, this);
	}

	private void initCategoryGrid()
	{
		gridView = findViewById(R.id.gv_tab2_category);
		gridView.setAdapter(presenter.getGridAdapter());
	}

	private void initCategoryRecycler()
	{
		categoryRecyclerView = findViewById(R.id.rv_tab2_category);
		LinearLayoutManager categoryLayoutManager = new CenterLayoutManager(context);
		categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		categoryRecyclerView.setLayoutManager(categoryLayoutManager);

		// Adds 10 dp after each category item and nothing before it.
		HashMap<String, Integer> spaceValue = new HashMap<>();
		spaceValue.put("left_decoration", 0);
		spaceValue.put("right_decoration", DensityUtils.dpToPx(context, 10f));
		SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(spaceValue);
		categoryRecyclerView.addItemDecoration(spaceItemDecoration);

		categoryRecyclerView.setAdapter(presenter.getCategoryAdapter());

		ViewGroup allCategoryLayout = findViewById(R.id.layout_tab2_all_category);
		allCategoryLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// The other pop-up is closed before this one is toggled. The two pop-ups share the
				// title bar and mask, so closing an open sort list after opening the grid would
				// hide them again while the grid stays open.
				toggleSortList(false);
				toggleCategoryGrid(!gridExpanded);
			}
		});

		ViewGroup sortLayout = findViewById(R.id.layout_tab2_sort);
		sortLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Same ordering as the grid button: close the grid first so its shared title bar
				// and mask are not hidden after the sort list opens.
				toggleCategoryGrid(false);
				toggleSortList(!sortExpanded);
			}
		});
	}

	private void initPopup()
	{
		tabBarLayout = findViewById(R.id.layout_tab2_category_tab_bar);
		popTitleLayout = findViewById(R.id.layout_tab2_category_pop_title);
		popTitleText = findViewById(R.id.tv_tab2_category_pop_title);

		ViewGroup closeLayout = findViewById(R.id.layout_tab2_category_close);
		closeLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Both toggles do nothing when their pop-up is already closed, so calling both is
				// harmless.
				toggleCategoryGrid(false);
				toggleSortList(false);
			}
		});

		maskView = findViewById(R.id.v_tab2_mask);
		maskView.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				toggleCategoryGrid(false);
				toggleSortList(false);
			}
		});
	}

	private void initSortList()
	{
		sortListView = findViewById(R.id.lv_tb3_sort_factor);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The tapped position goes straight to the presenter, then the list closes.
				presenter.selectSortFactor(position);
				toggleSortList(false);
			}
		});
		sortListView.setAdapter(presenter.getSortAdapter());
	}

	private void initProductList()
	{
		productListView = findViewById(R.id.lv_tab2_list);
		// An empty, unselectable header sits above the products; ListView counts it in item
		// positions.
		productListView.addHeaderView(new ViewStub(context), null, false);
		productListView.setAdapter(presenter.getProductAdapter());
		productListView.setOnRefreshListener(new LoadMoreListView.OnRefreshListener()
		{
			@Override
			public void onLoadMore()
			{
				// Loading more pages passes true to the presenter.
				presenter.loadProducts(true);
			}
		});
	}

	private void initStateLayout()
	{
		stateLayout = findViewById(R.id.layout_tab2_state);
		stateLayout.setEmptyViewTips(getString(R.string.no_data_tips_station_exclusive));
		stateLayout.setOnReloadListener(new StateLayout.OnReloadListener()
		{
			@Override public void onReload()
			{
				presenter.reload();
			}
		});
	}

	private void initStatusBarPadding()
	{
		// Sizes the placeholder view to the status bar height so the content starts below the
		// status bar.
		findViewById(R.id.v_tab2_status_bar_palace_holder).getLayoutParams().height =
				ScreenUtils.getStatusBarHeight(context);
	}

	private void initSearch()
	{
		searchBox = findViewById(R.id.et_tab2_search);
		searchLabel = findViewById(R.id.tv_tab2_search_label);
		searchBox.setOnTouchListener(new View.OnTouchListener()
		{
			@Override public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true below consumes every touch, so the box never takes input itself.
				// Only the finger-up event opens SearchActivity, and it passes the current label
				// text as the existing words.
				if(event.getAction() == MotionEvent.ACTION_UP)
				{
					Intent intent = new Intent(context, SearchActivity.class);
					intent.putExtra("search_source", "station_exclusive");
					intent.putExtra("search_words_exist",
							searchLabel.getText().toString().trim());
					startActivityForResult(intent, REQUEST_SEARCH);
				}
				return true;
			}
		});
		searchLabel.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Tapping the label clears both the keyword and the label, deselects tags, shows
				// the tab bar again and loads the first page.
				searchLabel.setText("");
				searchLabel.setVisibility(View.GONE);
				searchBox.setHint("\u8bf7\u8f93\u5165\u60a8\u8981\u641c\u7d22\u7684\u5546\u54c1");
				presenter.setLabel("");
				presenter.setKeyword("");
				clearTagSelection();
				setTabBarVisible(true);
				presenter.loadProducts(false);
			}
		});
	}

	@Override
	public void onLoadMoreComplete()
	{
		// Both completion callbacks end the list's load-more state in the same way.
		productListView.finishLoadMore();
	}

	@Override
	public void onRefreshComplete()
	{
		productListView.finishLoadMore();
	}

	@Override
	public void onNoMoreData()
	{
		// Tells the list that paging has reached its end.
		productListView.showNoMoreData();
	}

	@Override
	protected void initViews()
	{
		initStatusBarPadding();
		initSearch();
		initCategoryRecycler();
		initStateLayout();
		initPopup();
		initProductList();
		initSortList();
		initCategoryGrid();
		// showProgress and hideProgress use this dialog, so they must not run before initViews.
		progressDialog = new CircleProgressDialog(context);
	}

	@Override
	protected void loadData()
	{
		presenter.reload();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; any result that carries data clears earlier results. A new
		// keyword search starts only when the returned words are non-empty.
		if(requestCode == REQUEST_SEARCH && data != null)
		{
			// Results are cleared before the label and keyword are reset and a fresh first page is
			// loaded.
			presenter.clearSearchResults();
			String words = data.getStringExtra("search_words");
			if(!TextUtils.isEmpty(words))
			{
				searchLabel.setText(words);
				searchLabel.setVisibility(View.VISIBLE);
				searchBox.setHint("");
				clearTagSelection();
				setTabBarVisible(false);
				toggleCategoryGrid(false);
				toggleSortList(false);
				presenter.setLabel("");
				presenter.setKeyword(words);
				presenter.loadProducts(false);
			}
		}
	}

	@Override
	public void onPause()
	{
		// The presenter is notified before the base class handles pause; onResume uses the same
		// order.
		presenter.onPause();
		super.onPause();
	}

	@Override
	public void onResume()
	{
		presenter.onResume();
		super.onResume();
	}

	@Override
	public void scrollCategoryTo(int index)
	{
		// Scrolls the category strip so the given index comes into view.
		categoryRecyclerView.smoothScrollToPosition(index);
	}

	@Override
	public void showContent()
	{
		// Hiding every state overlay shows the content beneath.
		stateLayout.hideAll();
	}

	@Override
	public void showEmpty()
	{
		stateLayout.showEmpty();
	}

	@Override
	public void showLoadingState()
	{
		stateLayout.showLoading();
	}

	@Override
	public void showNetworkError()
	{
		stateLayout.showNetworkError();
	}

	@Override
	public void toggleSortList(boolean show)
	{
		// Without this guard, a repeated close or open would replay the expand or collapse
		// animation on the list.
		if(show == sortExpanded)
		{
			return;
		}
		if(show)
		{
			popTitleText.setText("");
			popTitleLayout.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
			ArrowAnimator.expand(sortListView);
		}
		else
		{
			popTitleLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			ArrowAnimator.collapse(sortListView);
		}
		// The flag is updated only after the views change, so the guard above sees the new state
		// on the next call.
		sortExpanded = show;
	}

	@Override
	public void setTabBarVisible(boolean visible)
	{
		if(visible)
		{
			tabBarLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			tabBarLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTotalCount(int totalCount)
	{
		// The total count is passed on to the product list.
		productListView.setTotalCount(totalCount);
	}

	@Override
	public void showLabels(List<Category> categories)
	{
		// Tags are appended to the layout and to categoryTags; nothing here removes earlier ones.
		WarpLinearLayout layout = findViewById(R.id.layout_tab2_labels);
		for(Category category : categories)
		{
			final CategoryTag tag = new CategoryTag(context);
			tag.setText(category.getValue());
			tag.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View v)
				{
					clearTagSelection();
					tag.select();
					// The presenter receives the category key, while the search label shows its
					// value.
					presenter.setLabel(category.getKey());
					searchLabel.setText(category.getValue());
					searchLabel.setVisibility(View.VISIBLE);
					searchBox.setHint("");
					// The tab bar is hidden and both pop-ups are closed before the first page for
					// this label is requested.
					setTabBarVisible(false);
					toggleCategoryGrid(false);
					toggleSortList(false);
					presenter.loadProducts(false);
				}
			});
			categoryTags.add(tag);
			layout.addView(tag);
		}
		layout.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgress()
	{
		progressDialog.show();
	}

	@Override
	protected int getLayoutResId()
	{
		return R.layout.fragment_tab2;
	}

	@Override
	public void toggleCategoryGrid(boolean show)
	{
		// Same guard and shared title bar and mask handling as toggleSortList, applied to the
		// category grid.
		if(show == gridExpanded)
		{
			return;
		}
		if(show)
		{
			popTitleText.setText("");
			popTitleLayout.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
			ArrowAnimator.expand(gridView);
		}
		else
		{
			popTitleLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			ArrowAnimator.collapse(gridView);
		}
		gridExpanded = show;
	}

	@Override
	public void hideProgress()
	{
		progressDialog.dismiss();
	}
}
