/*
 * Wraps another RecyclerView adapter and appends one footer row that shows the load-more state.
 * Every position except the last goes to the wrapped adapter for view type, holder creation and
 * binding, and the last position is the footer, drawn from loadState. Callers change the state
 * with setLoadState and read it back with isLoading and isNoMoreData. An empty wrapped adapter
 * gets no footer.
 */
package com.jd.jr.nj.android.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.jr.nj.android.R;

/**
 * @Description 加载更多
 */

public class LoadMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // item类型
    private final int itemType     = 1;
    // 底部加载更多类型
    private final int footerType   = 2;
    // 隐藏加载栏
    public static final int STATE_HIDDEN  = 2;
    // 正在加载中
    public static final int STATE_LOADING  = 1;
    // 加载完成（数据全部加载）
    public static final int STATE_NO_MORE = 3;
    
    /**
     * The footer comes last, so positions in the wrapped adapter equal positions in this one.
     */
    private RecyclerView.Adapter wrapped;
    /**
     * 当前加载更多的状态
     */
    private int          loadState = STATE_HIDDEN;

    public LoadMoreAdapter(RecyclerView.Adapter adapter) {
        wrapped = adapter;
    }

    @Override
    public void onAttachedToRecyclerView(@androidx.annotation.NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager rm = recyclerView.getLayoutManager();
        // 如果是网格布局，加载提示栏占据整行
        if (rm instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) rm;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == footerType ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // footType
        if (position + 1 == getItemCount()) {
            return footerType;
        } else {
            return wrapped.getItemViewType(position);
        }
    }

    public void setLoadState(int state) {
        // notifyDataSetChanged rebinds every row, not just the footer.
        this.loadState = state;
        notifyDataSetChanged();
    }

    @androidx.annotation.NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@androidx.annotation.NonNull ViewGroup parent, int viewType) {
        if (viewType == footerType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_listview_footer, parent, false);
            return new FooterViewHolder(view);
        }
        return wrapped.onCreateViewHolder(parent, viewType);
    }
    
    public boolean isNoMoreData() {
        return loadState == STATE_NO_MORE;
    }

    public boolean isLoading() {
        return loadState == STATE_LOADING;
    }

    @Override
    public void onBindViewHolder(@androidx.annotation.NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are told apart by their class, not by their position.
        if (holder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The hidden state uses INVISIBLE, which keeps the footer's height. GONE on the
            // progress bar in the no-more state frees only the spinner's space. A state value that
            // matches no case leaves the footer as it was last bound.
            switch (loadState) {
                case STATE_LOADING:
                    footerViewHolder.progressBar.setVisibility(View.VISIBLE);
                    footerViewHolder.footerText.setText("加载中...");
                    footerViewHolder.footerText.setVisibility(View.VISIBLE);
                    break;
                case STATE_HIDDEN:
                    footerViewHolder.progressBar.setVisibility(View.INVISIBLE);
                    footerViewHolder.footerText.setVisibility(View.INVISIBLE);
                    break;
                case STATE_NO_MORE:
                    footerViewHolder.progressBar.setVisibility(View.GONE);
                    footerViewHolder.footerText.setText("没有更多数据了");
                    footerViewHolder.footerText.setVisibility(View.VISIBLE);
                    break;
            }
            
        } else {
            wrapped.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // An empty wrapped list yields 0, so no footer appears; 5 wrapped items yield 6.
        return wrapped.getItemCount() > 0 ? wrapped.getItemCount() + 1 : 0;
    }


    /**
     * Holds the footer's progress bar and text, which are looked up once when the holder is
     * created.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        TextView footerText;
        FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.footer_view_progress);
            footerText = (TextView) itemView.findViewById(R.id.footer_view_text);
        }

    }
}
