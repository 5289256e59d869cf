/*
 * Shows search results split into three tabs, each a fragment placed in one container, for search
 * words or a marketing label from the launching intent. initSearchBar reads those extras into
 * searchWords and categoryKey, and initTabs then picks the starting tab from them and the user's
 * role, so the two must run in that order. showTab swaps in the fragment for a tab, with both
 * values as arguments, and the clear action and onNewIntent both go back through it. Touching the
 * search box opens the search screen with the current words.
 */
package com.jd.jr.nj.android.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.fragment.AggregationSearchTab1Fragment;
import com.jd.jr.nj.android.fragment.AggregationSearchTab3Fragment;
import com.jd.jr.nj.android.ui.view.CategoryTabItemView;
import com.jd.jr.nj.android.ui.view.ClearSearchBox;
import com.jd.jr.nj.android.ui.view.SearchBarHelper;
import com.jd.jr.nj.android.utils.AnalyticsReporter;
import com.jd.jr.nj.android.utils.UserRoleHelper;
import com.jd.jr.nj.common.textdrawable.Logger;

public class AggregationSearchActivity extends BaseActivity {

    private Context context = this;

    private ClearSearchBox searchBox;
    private TextView searchText;

    private CategoryTabItemView tabOne;
    private CategoryTabItemView tabTwo;
    private CategoryTabItemView tabThree;

    /**
     * Passed to every tab fragment as "search_words"; empty after a clear.
     */
    private String searchWords;
    /**
     * Key of the marketing label, passed to the fragments as "shop_type"; it is set only when the
     * intent had no search words.
     */
    private String categoryKey;
    private ViewGroup tabsLayout;

    private void initSearchBar() {
        SearchBarHelper searchBarHelper = new SearchBarHelper(this);
        searchBox = searchBarHelper.getSearchBox();
        searchText = searchBarHelper.getSearchWordsView();

        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only finger-up opens the search screen; returning true consumes every touch
                // event, so the box's own touch handling never runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    Intent intent = new Intent(context, SearchActivity.class);
                    intent.putExtra("search_source", "home");
                    intent.putExtra("search_words_exist", searchText.getText().toString().trim());
                    startActivity(intent);
                }
                return true;
            }
        });

        // Search words take priority over the label. With only a label, its value is displayed and
        // its key goes to the fragments as "shop_type".
        String searchExtra = getIntent().getStringExtra("search_words");
        Category labelExtra = getIntent().getParcelableExtra("marketing_label");
        if (!TextUtils.isEmpty(searchExtra)) {
            showSearchWords(searchExtra);
            searchWords = searchExtra;
        } else if (labelExtra != null) {
            // A label with an empty value still sets categoryKey, but it shows no words and sends
            // no analytics event.
            if (!TextUtils.isEmpty(labelExtra.getValue())) {
                AnalyticsReporter.reportClickWithParams(context, "5KK3|26156", labelExtra.getValue());
                showSearchWords(labelExtra.getValue());
            }
            categoryKey = labelExtra.getKey();
        }

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing drops both the words and the label key, then shows tab 1; the tabs stay
                // hidden for partner roles and are shown otherwise, which undoes the hiding done
                // for a label.
                searchText.setText("");
                searchText.setVisibility(View.GONE);
                searchBox.setHint(getString(R.string.search_box_hint_common));
                searchWords = "";
                categoryKey = "";

                if (UserRoleHelper.isPartnerRole(context)) {
                    tabsLayout.setVisibility(View.GONE);
                } else {
                    tabsLayout.setVisibility(View.VISIBLE);
                }
                showTab(1);
            }
        });
    }

    private void initTabs() {
        tabsLayout = findViewById(R.id.layout_aggregation_search_tabs);
        tabOne = (CategoryTabItemView) findViewById(R.id.tv_aggregation_search_tab1);
        tabTwo = (CategoryTabItemView) findViewById(R.id.tv_aggregation_search_tab2);
        tabThree = (CategoryTabItemView) findViewById(R.id.tv_aggregation_search_tab3);

        tabOne.setName("村享汇");
        tabTwo.setName("站主专享");
        tabThree.setName("出众精选");

        int checkedColor = getResources().getColor(R.color.theme_red);
        // Selected tabs use the theme red, and unselected tabs use this fixed colour.
        int uncheckedColor = Color.parseColor("#666666");
        tabOne.setCheckedColor(checkedColor);
        tabOne.setUncheckedColor(uncheckedColor);
        tabTwo.setCheckedColor(checkedColor);
        tabTwo.setUncheckedColor(uncheckedColor);
        tabThree.setCheckedColor(checkedColor);
        tabThree.setUncheckedColor(uncheckedColor);

        tabOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "5KK3|26153");
                showTab(1);
            }
        });
        tabTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "5KK3|26154");
                showTab(2);
            }
        });
        tabThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportClick(context, "5KK3|26155");
                showTab(3);
            }
        });

        // Partner roles never see the tab row and start on tab 1. Without the partner role, a
        // label hides the tabs and opens tab 3. Otherwise tab 1 opens with the tab row left as
        // laid out.
        if (UserRoleHelper.isPartnerRole(context)) {
            tabsLayout.setVisibility(View.GONE);
            showTab(1);
        } else if (!TextUtils.isEmpty(categoryKey)) {
            tabsLayout.setVisibility(View.GONE);
            showTab(3);
        } else {
            showTab(1);
        }
    }

    private void showTab(int index) {
        // Every call unchecks all three tabs and checks one, so one tab shows as selected for
        // index 1 to 3; any other index unchecks all and commits a transaction with no changes.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        tabOne.setChecked(false);
        tabTwo.setChecked(false);
        tabThree.setChecked(false);
        Bundle extra = new Bundle();
        extra.putString("search_words", searchWords);
        // categoryKey is null here when the intent carried search words or nothing at all, and the
        // fragment then receives a null shop_type.
        extra.putString("shop_type", categoryKey);
        switch (index) {
            case 1:
                tabOne.setChecked(true);
                // Tab 1 shows AggregationSearchTab3Fragment, while tabs 2 and 3 both use
                // AggregationSearchTab1Fragment, with tab 3 adding the "chuzhong" flag.
                AggregationSearchTab3Fragment tab1Fragment = new AggregationSearchTab3Fragment();
                tab1Fragment.setArguments(extra);
                // replace removes whatever fragment the container held, so only the selected tab's
                // fragment stays attached.
                transaction.replace(R.id.layout_aggregation_search_container, tab1Fragment);
                break;
            case 2:
                tabTwo.setChecked(true);
                AggregationSearchTab1Fragment tab2Fragment = new AggregationSearchTab1Fragment();
                tab2Fragment.setArguments(extra);
                transaction.replace(R.id.layout_aggregation_search_container, tab2Fragment);
                break;
            case 3:
                tabThree.setChecked(true);
                AggregationSearchTab1Fragment tab3Fragment = new AggregationSearchTab1Fragment();
                extra.putString("search_words", searchWords);
                extra.putBoolean("chuzhong", true);
                tab3Fragment.setArguments(extra);
                transaction.replace(R.id.layout_aggregation_search_container, tab3Fragment);
                break;
            default:
                break;
        }
        // Allowing state loss lets the swap commit even after the activity's state has been saved,
        // as when onNewIntent arrives before onResume; the change may then not be restored.
        transaction.commitAllowingStateLoss();
    }

    private void showSearchWords(String words) {
        searchText.setText(words);
        searchText.setVisibility(View.VISIBLE);
        searchBox.setHint("");
    }

    private void initView() {
        initSearchBar();
        initTabs();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aggregation_search);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String searchWords = intent.getStringExtra("search_words");
            Logger.debug("onNewIntent: " + searchWords);
            // Only a non-empty search_words extra is handled: it replaces the shown words and
            // reopens tab 1. categoryKey and the tab row's visibility are left as they were, so an
            // earlier label key still goes out as shop_type.
            if (!TextUtils.isEmpty(searchWords) ) {
                searchText.setText(searchWords);
                searchText.setVisibility(View.VISIBLE);
                searchBox.setHint("");
                this.searchWords = searchWords;
                showTab(1);
            }
        }
    }
}
