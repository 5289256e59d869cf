/*
 * Shows the user's growth profile: avatar and nickname, an identity tag tinted with a color from
 * the server, a growth progress bar, a task list, a two-page benefit pager with dot indicators and
 * a looping story image banner. initViews wires the views once. Each time the fragment becomes
 * visible, loadTalentInfo fetches the combined info and showTalentInfo binds it. The progress
 * dialog appears only until the first successful load sets dataLoaded. claimTask takes a task id,
 * requests that task's reward and, on a non-null result, shows the server's message and reloads
 * the info. Scrolling fades in the top bar background, and hiding the fragment scrolls back to the
 * top.
 */
package com.jd.jr.nj.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jd.jr.nj.android.R;
import com.jd.jr.nj.android.activity.GrowthValueRecordsActivity;
import com.jd.jr.nj.android.activity.TalentGrowthHelpActivity;
import com.jd.jr.nj.android.adapter.TalentTaskAdapter;
import com.jd.jr.nj.android.adapter.ViewListPagerAdapterAlt;
import com.jd.jr.nj.android.api.ApiClient;
import com.jd.jr.nj.android.api.BaseObserver;
import com.jd.jr.nj.android.api.NjApiService;
import com.jd.jr.nj.android.api.RetrofitManager;
import com.jd.jr.nj.android.api.RxSchedulers;
import com.jd.jr.nj.android.bean.ClaimResult;
import com.jd.jr.nj.android.bean.TalentComplexInfo;
import com.jd.jr.nj.android.ui.dialog.CircleProgressDialog;
import com.jd.jr.nj.android.ui.view.ObserveScrollView;
import com.jd.jr.nj.android.utils.DensityUtils;
import com.jd.jr.nj.android.utils.ImageLoaderUtils;
import com.jd.jr.nj.android.utils.ScreenUtils;
import com.jd.jr.nj.android.utils.ToastUtils;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * context and findViewById come from BaseSearchFragment; initViews, getLayoutResId,
 * onVisibleToUser and onHiddenFromUser are its hooks overridden here.
 */
public class TalentFragment extends BaseSearchFragment {

    private static final String TALENT_LABEL = "\u60e0\u6c11\u8fbe\u4eba";
    /**
     * Width and height of each indicator dot in dp, converted to pixels in initBenefitPager.
     */
    private static final int DOT_SIZE_DP = 6;
    /**
     * Total gap between neighbouring dots in dp; it is split into equal left and right margins, so
     * if it converts to 27 px, each margin gets 13 px by integer division and the visible gap is
     * 26 px.
     */
    private static final int DOT_SPACING_DP = 9;
    /**
     * Background of the top bar; it starts fully transparent and its alpha follows the scroll
     * offset.
     */
    private ViewGroup topBarBg;
    private BannerViewPager<String> storyBanner;
    /**
     * Becomes true after the first successful load; later reloads then skip the progress dialog.
     */
    private boolean dataLoaded;
    private CircleProgressDialog progressDialog;


    private ObserveScrollView scrollView;
    /**
     * 权益viewpager当前页
     */
    private int currentPage = 0;


    /**
     * Inflates two fixed benefit pages into the pager and adds one dot per page, so dot indices
     * match page indices; the enabled dot marks the selected page.
     */
    private void initBenefitPager() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_talent_benefit);
        final ViewGroup indicatorLayout = (LinearLayout) findViewById(R.id.layout_talent_benefit_indicator);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the root layout attributes of these files get no parent
        // layout params at this point.
        View view1 = inflater.inflate(R.layout.layout_talent_benefit_1, null);
        View view2 = inflater.inflate(R.layout.layout_talent_benefit_2, null);
        List<View> views = new ArrayList<>();
        views.add(view1);
        views.add(view2);
        ViewListPagerAdapterAlt pagerAdapter = new ViewListPagerAdapterAlt(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the enabled state from the old dot to the new one; swiping from page 0 to
                // page 1 disables child 0, enables child 1 and sets currentPage to 1, so
                // currentPage must always name the dot that is enabled.
                indicatorLayout.getChildAt(currentPage).setEnabled(false);
                indicatorLayout.getChildAt(position).setEnabled(true);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int dotHeight = DensityUtils.dpToPx(context, DOT_SIZE_DP);
        int dotWidth = DensityUtils.dpToPx(context, DOT_SIZE_DP);
        int dotSpacing = DensityUtils.dpToPx(context, DOT_SPACING_DP);
        // 添加点
        for (View view : views) {
            View dot = new View(context);
            dot.setBackgroundResource(R.drawable.xml_dot_indicator);
            dot.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            params.rightMargin = params.leftMargin = dotSpacing / 2;
            indicatorLayout.addView(dot, params);
        }
        // Enables the first dot to match the pager's starting page and currentPage's initial value
        // of 0.
        indicatorLayout.getChildAt(0).setEnabled(true);
    }


    private void initScrollListener() {
        scrollView = (ObserveScrollView) findViewById(R.id.sv_tab_talent_root);
        scrollView.setOnScrollListener(new ObserveScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                // Alpha stays 0 for scroll offsets up to 100 and then rises linearly, so t = 150
                // gives 0.5 and t = 200 gives 1.0.
                if (t > 100) {
                    int extra = t - 100;
                    topBarBg.setAlpha(extra / 100.0f);
                } else {
                    topBarBg.setAlpha(0.0f);
                }
            }
        });
    }

    /**
     * Sizes four placeholder views to the status bar height so the content below them clears the
     * status bar.
     */
    private void initStatusBarHeights() {
        findViewById(R.id.v_tab_talent_status_bar_palace_holder1).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab_talent_status_bar_palace_holder2).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab_talent_status_bar_palace_holder3).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
        findViewById(R.id.v_tab_talent_status_bar_palace_holder4).getLayoutParams().height = ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 初始化故事轮播图
     */
    private void initStoryBanner() {
        storyBanner = (BannerViewPager) findViewById(R.id.vp_talent_story);
        // Ties the banner to the fragment's lifecycle and builds it before any data arrives; its
        // pages come later from refreshData in showTalentInfo.
        storyBanner.setLifecycleRegistry(getLifecycle()).setAdapter(new TalentStoryBannerAdapter(getActivity())).create();
        storyBanner.startLoop();
    }

    private void initTopBar() {
        topBarBg = (ViewGroup) findViewById(R.id.layout_talent_top_bar_bg);
        topBarBg.setAlpha(0.0f);
        final TextView growthValue = (TextView) findViewById(R.id.iv_talent_growth_value);
        growthValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GrowthValueRecordsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initViews() {
        // Created before the other init steps so that later loads can show it; showProgress and
        // hideProgress still guard against null.
        progressDialog = new CircleProgressDialog(context);

        initStatusBarHeights();
        initTopBar();
        initScrollListener();
        initBenefitPager();
        initStoryBanner();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_talent;
    }

    /**
     * Returns the scroll view to the top whenever the fragment is hidden.
     */
    @Override
    protected void onHiddenFromUser() {
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Reloads on every visibility change to shown, so the tab reflects claimed rewards and server
     * changes each time it appears.
     */
    @Override
    protected void onVisibleToUser() {
        loadTalentInfo();
    }

    private void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loadTalentInfo() {
        // Sends an empty parameter map; ioToMain delivers the callbacks on the main thread, so
        // they may touch views.
        RetrofitManager.getInstance().createApiService().getTalentComplexInfo(Collections.emptyMap())
                .compose(RxSchedulers.ioToMain())
                .subscribe(new BaseObserver<TalentComplexInfo>(context) {
                    @Override
                    protected void hideLoading() {
                        hideProgress();
                    }

                    @Override
                    protected void onStart() {
                        // The dialog appears only while no load has succeeded yet; after that,
                        // refreshes update the views without it.
                        if (!dataLoaded) {
                            showProgress();
                        }
                    }

                    @Override
                    public void onSuccess(TalentComplexInfo talentComplexInfo) {
                        dataLoaded = true;
                        showTalentInfo(talentComplexInfo);
                    }
                });
    }

    /**
     * Stops for a null result or a detached fragment, because binding views and starting
     * activities need the fragment to be added.
     */
    private void showTalentInfo(TalentComplexInfo info) {
        if (info == null) {
            return;
        }
        if (!isAdded()) {
            return;
        }
        ImageView avatar = (ImageView) findViewById(R.id.iv_tab_talent_avatar);
        TextView pin = (TextView) findViewById(R.id.tv_tab_talent_pin);
        ImageLoaderUtils.loadImageWithPlaceholder(context, info.getAvatar(), R.drawable.avatar_default, true, avatar);
        pin.setText(info.getNickname());
        final TextView talentHelp = (TextView) findViewById(R.id.tv_tab_talent_help);
        // The help link is shown only when the strategy URL is non-empty; the click handler checks
        // again and passes the URL to TalentGrowthHelpActivity under extra_talent_growth_help_url.
        if (info == null || TextUtils.isEmpty(info.getGrowthValueStrategy())) {
            talentHelp.setVisibility(View.GONE);
        } else {
            talentHelp.setVisibility(View.VISIBLE);
        }
        talentHelp.setOnClickListener(v -> {
            if (info != null && !TextUtils.isEmpty(info.getGrowthValueStrategy())) {
                Intent intent = new Intent(getContext(), TalentGrowthHelpActivity.class);
                intent.putExtra("extra_talent_growth_help_url", info.getGrowthValueStrategy());
                startActivity(intent);
            }
        });
        TextView talentTag = (TextView) findViewById(R.id.tv_tab_talent_identity);
        talentTag.setText(info.getIdentityDesc());
        // Grey is the fallback: if parsing the server string throws, as Color.parseColor does for
        // a malformed value such as "#12", the catch keeps the grey.
        int color = Color.parseColor("#5a5a5a");
        try {
            color = Color.parseColor(info.getIdentityColor());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The tag background in the layout must be a selector drawable or this cast throws. SRC_IN
        // mode paints the color over the drawable's shape, keeping its alpha.
        StateListDrawable bg = (StateListDrawable) talentTag.getBackground();
        bg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        TextView tips = (TextView) findViewById(R.id.tv_tab_talent_tips);
        tips.setText(info.getTipsDesc() + "");
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_tab_talent_progress);
        TextView progressLabel = (TextView) findViewById(R.id.tv_tab_talent_progress);
        // The bar's maximum is the total growth value and its progress is the current value; a
        // total of 1000 with a current value of 250 fills a quarter of the bar while the label
        // shows 250.
        int max = info.getTotalGrowthValue();
        int current = info.getCurrentGrowthValue();
        progressLabel.setText(String.valueOf(current));
        progressBar.setMax(max);
        // Animated progress needs API 24 (N); older devices jump straight to the value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(current, true);
        } else {
            progressBar.setProgress(current);
        }
        ListView listView = (ListView) findViewById(R.id.lv_tab_talent_growth_task);
        // A null task list leaves any adapter set by an earlier load in place.
        if (info.getTaskList() != null) {
            listView.setAdapter(new TalentTaskAdapter(this, context, info.getTaskList()));
        }
        // Replaces the story banner's pages with the returned image URLs.
        storyBanner.refreshData(info.getStoryLinks());
    }

    /**
     * 领取任务奖励
     */
    public void claimTask(String taskId) {
        // An empty id shows a generic error toast and sends no request.
        if (TextUtils.isEmpty(taskId)) {
            ToastUtils.showLongToastRes(context, R.string.toast_error);
            return;
        }
        // Uses its own dialog rather than progressDialog, so a claim always shows a spinner, even
        // after dataLoaded is set.
        final CircleProgressDialog dialog = new CircleProgressDialog(context);
        // Builds its service through ApiClient, while the info loads use RetrofitManager.
        NjApiService service = new ApiClient().createApiService();
        Map<String, String> params = new HashMap<>();
        params.put("taskId", taskId);
        service.receiveGrowthValue(params).compose(RxSchedulers.ioToMain()).subscribe(new BaseObserver<ClaimResult>(context) {
            @Override
            protected void hideLoading() {
                dialog.dismiss();
            }

            @Override
            protected void onStart() {
                dialog.show();
            }

            @Override
            public void onSuccess(ClaimResult claimResult) {
                // A null result ends without feedback; otherwise the server's message is shown and
                // the info is reloaded so progress and tasks reflect the claim.
                if (claimResult != null) {
                    String receivedInfo = claimResult.getReceivedInfo();
                    ToastUtils.showIconToast(context, receivedInfo);
                    loadTalentInfo();
                }
            }
        });
    }

    /**
     * Banner adapter that inflates item_talent_story for each page and loads that page's URL into
     * its image; being static, it keeps only the context passed at creation and no fragment
     * reference.
     */
    private static final class TalentStoryBannerAdapter extends BaseBannerAdapter<String> {
        private Context context;
        public TalentStoryBannerAdapter(Context context) {
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder<String> holder, String url, int position, int pageSize) {
            ImageView image = (ImageView) holder.findViewById(R.id.img_item_talent_story);
            ImageLoaderUtils.loadImage(context, url, false, image);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.item_talent_story;
        }
    }

}
