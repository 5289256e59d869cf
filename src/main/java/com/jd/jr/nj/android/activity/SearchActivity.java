/*
 * Lets the user type a search term or pick one from a per-source history list, then routes the
 * term by the "search_source" extra. The keyboard search action, the submit button and a history
 * row all go through search(). search() saves non-empty terms, then either starts a list screen or
 * returns the term as this activity's result, and finishes. The history list mirrors the store and
 * is rebuilt by refreshHistory.
 */
package com.jd.jr.nj.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.adapter.SearchHistoryAdapter;
import com.jd.jr.nj.android.ui.view.TitleBarHelper;
import com.jd.jr.nj.android.utils.SearchHistoryStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索：输入或点选历史搜索词。来源为商品（goods）时打开商品列表，首页（home）时打开聚合搜索，其余来源把搜索词（search_words）交回调用方
 */
public class SearchActivity extends BaseActivity {

    private SearchHistoryStore historyStore;
    private final List<String> history = new ArrayList<>();
    private SearchHistoryAdapter historyAdapter;
    private String source;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        TitleBarHelper.setTitle(this, "搜索");
        source = getIntent().getStringExtra("search_source");
        // Each source gets its own history key, e.g. source "goods" uses "search_history_goods"; a
        // missing extra gives "search_history_null".
        historyStore = new SearchHistoryStore(this, "search_history_" + source);

        final EditText input = findViewById(R.id.et_search_input);
        // Prefills the box with a term the caller already has, if one was passed.
        input.setText(getIntent().getStringExtra("search_words_exist"));
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(input.getText().toString().trim());
                return true;
            }
            return false;
        });
        findViewById(R.id.tv_search_submit).setOnClickListener(v -> search(input.getText().toString().trim()));

        ListView historyList = findViewById(R.id.lv_search_history);
        historyAdapter = new SearchHistoryAdapter(this, history);
        // The position indexes the same list the adapter shows, so the term is removed from the
        // store and the list is then reloaded from it.
        historyAdapter.setOnDeleteClickListener(position -> {
            historyStore.removeHistory(history.get(position));
            refreshHistory();
        });
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener((parent, view, position, id) -> search(history.get(position)));
        refreshHistory();
    }

    private void refreshHistory() {
        // Cleared and refilled in place because the adapter was built on this same list instance.
        history.clear();
        history.addAll(historyStore.getHistory());
        historyAdapter.notifyDataSetChanged();
    }

    private void search(String words) {
        if (!TextUtils.isEmpty(words)) {
            historyStore.addHistory(words);
        }
        // An empty term is still sent on or returned, only not saved to history.
        if ("goods".equals(source) || "home".equals(source)) {
            Intent intent = new Intent(this, "goods".equals(source) ? GoodsListActivity.class : AggregationSearchActivity.class);
            intent.putExtra("search_words", words);
            // These flags reuse an existing instance of the target lower in the task instead of
            // stacking a new one on top.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("search_words", words));
        }
        finish();
    }
}
