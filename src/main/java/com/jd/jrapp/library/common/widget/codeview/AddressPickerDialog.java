/*
 * Runs a cascading address picker in a dialog: each level is a list of named items, a pick asks
 * the callback for the next level, and the owner feeds that level back through appendLevel until a
 * level has no next one. The loaded levels live in list, with cindex marking the one being picked
 * from. Two list layouts take turns, so each new level slides into whichever one is hidden. A tab
 * strip holds one tab per chosen name plus a trailing "请选择" placeholder, and tapping an earlier
 * tab reopens that level so the next pick trims the levels and tabs after it. init must run before
 * appendLevel or addTab, since both use the tab adapter and strip it creates.
 */
package com.jd.jrapp.library.common.widget.codeview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.FloatRange;
import androidx.viewpager.widget.ViewPager;

import com.jd.jrapp.library.common.DpUtils;
import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataBean;
import com.jd.jrapp.library.common.coordinatelayout.bean.AddressDataItem;
import com.jd.jrapp.library.common.ui.R;
import com.jd.jrapp.library.common.widget.choice.ChoiceAdapter;
import com.jd.jrapp.library.common.widget.choice.ChoiceItem;
import com.jd.jrapp.library.common.widget.choice.OnListItemSelectedListener;
import com.jd.jrapp.library.common.widget.choice.PickerDialog;
import com.jd.jrapp.library.framework.base.bean.TabBean;
import com.jd.jrapp.library.framework.core.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址级联选择对话框
 */
public class AddressPickerDialog extends PickerDialog implements AdapterView.OnItemClickListener {
    /**
     * Loaded levels in order, where index i is the level whose chosen name shows on tab i.
     * appendLevel trims it back to cindex+1 entries before appending, and the hasChoose flag on
     * its items records the checked row of each level.
     */
    private List<AddressDataBean> list = new ArrayList<>();
    private ChoiceAdapter firstAdapter;
    private ChoiceAdapter secondAdapter;
    private OnListItemSelectedListener selectionListener;
    /**
     * Index into list of the level currently shown. appendLevel sets it for each new level, and
     * showFirstList or showSecondList set it when a tab reopens an earlier level.
     */
    private int cindex;
    private TabPagerAdapter tabAdapter;
    private PagerSlidingTabLayout pagerTabLayout;
    private ViewPager choiceViewPager;
    /**
     * The three animations are loaded once in configureWindow and reused by every transition; each
     * backward move gives outAnim a new listener, which replaces the previous one.
     */
    private Animation outAnim;
    private Animation inAnim;
    private Animation lfInAnim;
    private TextView titleTextView;
    private ImageView close;
    private ImageView back;
    private int isTAN = 0;
    private AddressSelectionCallback selectionCallback;
    /**
     * Read once during construction; setContainerHeightRatio scales it.
     */
    private int screenHeightPx;

    public AddressPickerDialog(Activity context) {
        super(context);
        configureWindow();
    }

    /**
     * Swaps PickerDialog's title area for the container layout and makes this dialog the click
     * listener of both lists; onItemClick tells the lists apart by which layout is visible.
     */
    private void configureWindow() {
        titleOpView.removeAllViews();
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.view_componnent_container_dialog, titleOpView, true);
        titleTextView = (TextView) contentView.findViewById(R.id.tv_title);
        close = (ImageView) contentView.findViewById(R.id.iv_close);
        // Close and back behave alike: each reports onFail to the callback before dismissing, so
        // leaving through either button ends the pick without a result.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionCallback != null) {
                    selectionCallback.onFail();
                }
                dismiss();
            }
        });
        back = (ImageView) contentView.findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionCallback != null) {
                    selectionCallback.onFail();
                }
                dismiss();
            }
        });

        optionsView.setVisibility(View.GONE);
        firstList.setVisibility(View.VISIBLE);
        choiceLayout.setVisibility(View.VISIBLE);
        customPanel.setVisibility(View.VISIBLE);
        screenHeightPx = context.getResources().getDisplayMetrics().heightPixels;
        firstAdapter = new ChoiceAdapter(context);
        secondAdapter = new ChoiceAdapter(context);
        // 设置adapter 及点击事件
        firstList.setAdapter(firstAdapter);
        firstList.setOnItemClickListener(this);
        secondList.setAdapter(secondAdapter);
        secondList.setOnItemClickListener(this);
        inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in); // 从右侧进入的动画
        outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out); // 向右侧滑出的动画
        lfInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in); // 从左侧进入的动画
        firstList.setAnimation(inAnim);
        secondList.setAnimation(inAnim);

    }

    /**
     * The second list's adapter is used while choiceTwoLayout is showing, otherwise the first
     * list's adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        isTAN = 0;
        if (choiceTwoLayout.getVisibility() == View.VISIBLE) {
            selectListItem(secondAdapter, position);
        } else {
            selectListItem(firstAdapter, position);
        }
    }

    /**
     * tabPosition is the position of a tab. A tab with no loaded level, such as a trailing
     * placeholder, is ignored. The level is shown in whichever layout is hidden, and it slides back
     * from the left when tabPosition is at or before cindex.
     */
    private void selectItem(int tabPosition) {
        if (list.size() <= tabPosition)
            return;
        AddressDataBean item = list.get(tabPosition);
        if (item != null && choiceLayout.getVisibility() == View.VISIBLE) {
            // Example: with cindex 2 and the first layout showing, tapping tab 0 passes isLeft
            // true and levelIndex 0, so cindex becomes 0 and level 0 slides back in through the
            // second layout.
            showSecondList(item.data, tabPosition > cindex ? false : true, tabPosition);
        } else if (item != null && choiceTwoLayout.getVisibility() == View.VISIBLE) {
            showFirstList(item.data, tabPosition > cindex ? false : true, tabPosition);
        }
    }

    /**
     * TargetApi M because Context.getColor(int) needs API 23. Call it once after construction and
     * before any appendLevel: it builds the tab adapter and strip that addTab reads, starts them
     * with a lone placeholder tab, and asks the callback for the root level through onNextLevel
     * with an empty code and position -1.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void init() {
        pagerTabLayout = (PagerSlidingTabLayout) findViewById(R.id.tab_choice);
        choiceViewPager = (ViewPager) findViewById(R.id.pager_choice);
        pagerTabLayout.setVisibility(View.VISIBLE);
        choiceViewPager.setVisibility(View.VISIBLE);
        tabAdapter = new TabPagerAdapter();
        if (tabAdapter != null)
            tabAdapter.addTab(new TabBean("", "请选择"), createTabView("请选择"));
        choiceViewPager.setAdapter(tabAdapter);
        // Keeps up to two pages on each side of the current one alive.
        choiceViewPager.setOffscreenPageLimit(2);
        pagerTabLayout.setAllCaps(false);
        pagerTabLayout.setTextSize(DpUtils.dpToPx(context, 16.0F));
        pagerTabLayout.setTextColor(getContext().getColor(R.color.black_666666));
        pagerTabLayout.setTabSelectedTextColor(getContext().getColor(R.color.black_333333));
        pagerTabLayout.setUnderLineWidth(20);
        pagerTabLayout.setUnderlineHeight(DpUtils.dpToPx(context, 3.0F));
        pagerTabLayout.setUnderlineColor(getContext().getColor(R.color.black_333333));
        pagerTabLayout.setUnderlineTopMargin(DpUtils.dpToPx(context, 8.0F));
        pagerTabLayout.setViewPager(choiceViewPager);
        pagerTabLayout.setOnTabClickListener(new PagerSlidingTabLayout.OnTabClickListener() {
            @Override
            public void onTabClick(View title, int position) {
                isTAN = 1;
                TextView tvTitle = (TextView) tabAdapter.getViews().get(position);
                // A tap on the placeholder tab of the level already being picked would change
                // nothing, so it is ignored.
                if (tvTitle != null && "请选择".endsWith(tvTitle.getText().toString()) && position == cindex) {
                    return;
                }
                selectItem(position);

            }
        });
        if (firstAdapter != null)
            firstAdapter.setIndicatorVisibility(View.GONE);
        if (secondAdapter != null)
            secondAdapter.setIndicatorVisibility(View.GONE);
        if (selectionCallback != null) {
            selectionCallback.onNextLevel("", -1);
        }
    }

    public void setBackButtonVisibility(int visibility) {
        if (null != back) {
            back.setVisibility(visibility);
        }
    }

    public void setCloseButtonVisibility(int visibility) {
        if (null != close) {
            close.setVisibility(visibility);
        }
    }

    /**
     * Sizes the title area that holds the container layout: the new params keep wrap-content width
     * and take heightPx as the height.
     */
    public void setContainerHeight(int heightPx) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.height = heightPx;
        if (null != titleOpView) {
            titleOpView.setLayoutParams(lp);
        }
    }

    /**
     * Fills the first list with levelItems and brings choiceLayout into view. Moving forward
     * (isLeft false), it slides in from the right at once; moving back, choiceTwoLayout first
     * slides out to the right and, when that animation ends, choiceLayout enters from the left.
     */
    private void showFirstList(List<AddressDataItem> levelItems, boolean isLeft, int levelIndex) {
        // -1 keeps cindex. cindex changes even when levelItems then turns out to be empty.
        if (-1 != levelIndex) cindex = levelIndex;
        if (firstAdapter == null || levelItems == null || levelItems.size() == 0)
            return;
        firstAdapter.getItems().clear();
        // Labels come from levelItems, but the checked state comes from the cindex level at the same
        // index, so levelItems must not be longer than that level's data.
        List<AddressDataItem> datas = list.get(cindex).data;
        for (int j = 0; j < levelItems.size(); j++) {
            firstAdapter.addItem(new ChoiceItem(0, levelItems.get(j).name, "", datas.get(j).hasChoose));
            firstAdapter.notifyDataSetChanged();
        }
        if (!isLeft) {
            choiceLayout.startAnimation(inAnim);
            choiceTwoLayout.setVisibility(View.GONE);
            choiceLayout.setVisibility(View.VISIBLE);
        }
        if (isLeft) {
            choiceTwoLayout.startAnimation(outAnim);
            // The listener is attached right after startAnimation, before the animation can end,
            // so onAnimationEnd still reaches it.
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    choiceTwoLayout.setVisibility(View.GONE);
                    choiceLayout.startAnimation(lfInAnim);
                    choiceLayout.setVisibility(View.VISIBLE);

                }
            });

        }
    }

    /**
     * 注册对话框事件监听。
     */
    public void setSelectionListener(OnListItemSelectedListener linstener) {
        selectionListener = linstener;
    }

    /**
     * 该方法可在选择对话框外自行处理逻辑。
     */
    public void setCallback(AddressSelectionCallback callback) {
        this.selectionCallback = callback;
    }

    /**
     * 添加级联关系
     */
    public void appendLevel(final AddressDataBean addressDataBean, String data, int selectedIndex) {
        boolean isFinalAddress = false;
        // 没有下一级数据时，当前级即为最终地址
        if (addressDataBean == null || addressDataBean.data.size() == 0) {
            if (list.size() > 0) {
                list.get(list.size() - 1).hasNext = false;
                List<AddressDataItem> firstPageList = list.get(list.size() - 1).data;
                String realText = firstPageList.size() > selectedIndex ? firstPageList.get(selectedIndex).name : "数据错误";
                isFinalAddress = true;
                addTab(realText, true);
                if (selectionCallback != null) {
                    selectionCallback.onSuccess(getSelectedText());
                }
                dismiss();
            }
        }
        int size = list.size();
        int tabsSize = tabAdapter.getCount();
        // 丢弃当前级之后的旧数据
        if ("请选择".endsWith(((TextView) tabAdapter.getViews().get(tabsSize - 1)).getText().toString()) && size > cindex + 2) {
            for (int j = 0; j < size - cindex - 1; j++) {
                list.remove(list.size() - 1);
            }
        } else if (size > cindex + 1) {
            for (int j = 0; j < size - cindex - 1; j++) {
                list.remove(list.size() - 1);
            }
        }
        // An empty data string marks the root level: its items go straight into the first list and
        // no tab is added.
        if (addressDataBean != null && TextUtils.isEmpty(data)) {
            fillFirstList(addressDataBean.data);
        } else if (list.size() > 0) {
            // The tab takes the name of item selectedIndex in the last kept level. "数据错误" stands in
            // when selectedIndex is past its end.
            List<AddressDataItem> firstPageList = list.get(list.size() - 1).data;
            String realText = firstPageList.size() > selectedIndex ? firstPageList.get(selectedIndex).name : "数据错误";
            addTab(realText, isFinalAddress);
        }
        // The new level becomes current only when it has items, so cindex already points at it
        // when it is shown below with levelIndex -1.
        if (addressDataBean != null && addressDataBean.data.size() != 0) {
            list.add(addressDataBean);
            cindex = list.size() - 1;
        }
        if (addressDataBean != null && !TextUtils.isEmpty(data)) {
            List<AddressDataItem> dat = addressDataBean.data;
            if (dat == null || dat.size() == 0) return;
            // Showing with levelIndex -1 keeps cindex on the level just appended, so the checked
            // states are read from that same level.
            if (View.GONE == choiceTwoLayout.getVisibility()) {
                showSecondList(addressDataBean.data, false, -1);
            } else if (View.GONE == choiceLayout.getVisibility()) {
                showFirstList(addressDataBean.data, false, -1);
            }
        }
    }

    /**
     * 设置对话框容器的比例高度。
     * @param heightScale [0-1]代表屏幕的比例，0.9代表屏幕高度的90%。
     */
    public void setContainerHeightRatio(@FloatRange(from = 0, to = 1) float heightScale) {
        // Example: a 2000 px screen with 0.9 gives 1800 px. The existing params object is changed
        // in place and is not set again.
        ViewGroup.LayoutParams params = customPanel.getLayoutParams();
        params.height = (int) (screenHeightPx * heightScale);
    }

    /**
     * 设置标题内容
     */
    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * 在第一个列表添加底部一个View。
     */
    public void addFooterView(View footerView) {
        if (null != firstList) {
            firstList.addFooterView(footerView, null, false);
        }
    }

    /**
     * 拿到tab的内容
     */
    public String getSelectedText() {
        if (null == tabAdapter) return "";
        String result = "";
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            TextView tvTitle = (TextView) tabAdapter.getViews().get(i);
            result += tvTitle != null ? " " + tvTitle.getText() : "";
        }
        return result;
    }

    /**
     * Appends to the first list without clearing it, then shows the first layout and hides the
     * second. A null argument leaves everything unchanged. The parameter hides the field of the
     * same name.
     */
    public void fillFirstList(List<AddressDataItem> list) {
        if (null == list) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            firstAdapter.addItem(new ChoiceItem(list.get(i).name, new ArrayList<>()));
            firstAdapter.notifyDataSetChanged();
        }
        choiceLayout.setVisibility(View.VISIBLE);
        choiceTwoLayout.setVisibility(View.GONE);
    }

    /**
     * Each tab is a plain centered TextView. addTab and the placeholder checks read its text back,
     * so the tab text is the only record of what was picked on that level.
     */
    private View createTabView(String title) {
        TextView tv = new TextView(context);
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(17);
        return tv;
    }

    /**
     * 添加一个已选tab，非最终级时在末尾追加“请选择”tab
     */
    public void addTab(String title, Boolean isFinal) {
        int tabSize = tabAdapter.getCount();
        List<View> tabviews = tabAdapter.getViews();
        TextView toptv = (TextView) tabviews.get(tabSize - 1);
        // Both branches drop the last tabSize-cindex tabs, leaving one tab for each level before
        // cindex. Example: tabs [A, B, 请选择] with cindex 0 after tab 0 was reopened lose all three,
        // so the new pick becomes tab 0.
        if ("请选择".endsWith(toptv.getText().toString()) && tabSize > cindex + 2) {
            for (int i = 0; i < tabSize - cindex; i++) {
                tabAdapter.removeTab(tabAdapter.getCount() - 1);
            }
        } else if (tabSize > cindex + 1) {
            for (int i = 0; i < tabSize - cindex; i++) {
                tabAdapter.removeTab(tabAdapter.getCount() - 1);
            }
        }
        // Forward example: tabs [A, 请选择] with cindex 1 keep A, drop the placeholder, then gain B
        // and a new placeholder. On a final pick that finds no placeholder at the end, the last
        // tab is removed so the final title takes its place.
        if (tabAdapter.getCount() >= 1 && "请选择".endsWith(((TextView) tabAdapter.getViews().get(tabAdapter.getCount() - 1)).getText().toString())) {
            tabAdapter.removeTab(tabAdapter.getCount() - 1);
        } else if (isFinal) {
            if (tabSize >= 1) tabAdapter.removeTab(tabAdapter.getCount() - 1);
        }
        tabAdapter.addTab(new TabBean(title, null, null, true), createTabView(title));
        if (!isFinal) {
            tabAdapter.addTab(new TabBean("请选择", null, null, true), createTabView("请选择"));
        }
        tabAdapter.notifyDataSetChanged();
        // The last tab, either the new placeholder or the final title, is selected.
        pagerTabLayout.setSelectedPosition(tabAdapter.getCount() - 1);
        pagerTabLayout.refreshTabs();
    }

    /**
     * Mirror of showFirstList for the second list: levelItems go into secondAdapter and
     * choiceTwoLayout comes into view, sliding in from the right when moving forward, or from the
     * left after choiceLayout slides out when moving back.
     */
    public void showSecondList(List<AddressDataItem> levelItems, boolean isLeft, int levelIndex) {
        if (-1 != levelIndex) cindex = levelIndex;
        if (secondAdapter == null || levelItems == null || levelItems.size() == 0)
            return;
        secondAdapter.getItems().clear();
        List<AddressDataItem> datas = list.get(cindex).data;
        for (int j = 0; j < levelItems.size(); j++) {
            secondAdapter.addItem(new ChoiceItem(0, levelItems.get(j).name, "", datas.get(j).hasChoose));
            secondAdapter.notifyDataSetChanged();
        }
        if (!isLeft) {
            choiceTwoLayout.startAnimation(inAnim);
            choiceLayout.setVisibility(View.GONE);
            choiceTwoLayout.setVisibility(View.VISIBLE);
        }
        if (isLeft) {
            choiceLayout.startAnimation(outAnim);
            outAnim.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    choiceLayout.setVisibility(View.GONE);
                    choiceTwoLayout.startAnimation(lfInAnim);
                    choiceTwoLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 在第一个列表添加底部一个item。
     */
    public void addFirstListItem(ChoiceItem item) {
        firstAdapter.addItem(item);
        firstAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a row tap at position in the level at cindex. It clears the selected mark on the
     * adapter rows and the hasChoose flag on every item of that level, then marks the tapped row
     * both ways, showing the arrow only while the tab strip is visible. A level with hasNext false
     * ends the pick: the tapped name becomes the final tab, onSuccess gets the joined text and the
     * dialog closes. Otherwise onNextLevel gets the item's code and position.
     */
    public void selectListItem(ChoiceAdapter adapter, int position) {
        // With no levels loaded there is nothing to pick from, so the callback hears onFail and
        // the dialog closes.
        if (adapter == null || list == null || list.size() == 0) {
            if (selectionCallback != null) {
                selectionCallback.onFail();
            }
            dismiss();
            return;
        }
        AddressDataBean addressDataBean = list.get(cindex);
        List items = adapter.getItems();

        // 更新所有item为未选中
        List<AddressDataItem> dadta = addressDataBean.data;
        // The loop runs over the level's item count, so the adapter must hold at least as many
        // rows as the level has items.
        for (int i = 0; i < dadta.size(); i++) {
            ChoiceItem item = (ChoiceItem) items.get(i);
            if (item.selected) {
                item.selected = false;
                item.showArrow = false;
                items.set(i, item);
            }
        }
        ChoiceItem item = (ChoiceItem) adapter.getItems().get(position);

        List<AddressDataItem> da = list.get(cindex).data;
        for (int i = 0; i < da.size(); i++) {
            list.get(cindex).data.get(i).hasChoose = false;
        }
        list.get(cindex).data.get(position).hasChoose = true;

        // 更新所更新的item已被选中
        item.selected = true;
        if (null != pagerTabLayout && pagerTabLayout.getVisibility() == View.VISIBLE) {
            item.showArrow = true;
        }
        adapter.getItems().set(position, item);
        adapter.notifyDataSetChanged();

        List<AddressDataItem> data = list.get(cindex).data;
        // The two hasNext checks exclude each other, so a tap either finishes the pick or requests
        // the next level, never both.
        if (list != null && list.get(cindex).hasNext == false) {
            addTab(data.size() > position ? data.get(position).name : "数据错误", true);
            if (selectionCallback != null) {
                selectionCallback.onSuccess(getSelectedText());
            }
            dismiss();
        }
        if (list != null && list.get(cindex).hasNext == true) {
            if (selectionCallback != null) {
                selectionCallback.onNextLevel(data.get(position).code, position);
            }
        }
    }

    /**
     * 在第一个列表添加底部一个item。
     */
    public void addFirstItem(final String text, String dateStr) {
        ChoiceItem item = new ChoiceItem(text);
        item.extra = dateStr;
        firstAdapter.addItem(item);
        firstAdapter.notifyDataSetChanged();
    }

    /**
     * 设置第一个列表是否可用。
     */
    public void setFirstListEnabled(boolean enabled) {
        if (null != firstAdapter) {
            firstAdapter.setEnabled(enabled);
        }
    }

    /**
     * onNextLevel asks the owner to load the children of the given code, with position being the
     * tapped index to pass back as appendLevel's selectedIndex; the root request uses an empty
     * code and -1. onSuccess receives the space-joined tab text, and onFail covers close, back and
     * an empty picker.
     */
    public interface AddressSelectionCallback {

        void onSuccess(String selectedAddressText);

        void onFail();

        void onNextLevel(String code, int position);
    }
}
