/*
 * Builds a configurable dialog from a fluent Builder; it is anchored to the bottom of the screen
 * by default. Callers set fields on Builder, then build() constructs the dialog. The dialog
 * inflates common_operation_dialog, and applyBuilder pushes every setting onto the inflated views
 * and the window. Button and list clicks read the builder through closures when they happen, so
 * the builder stays linked to the dialog it built. show() refuses to display for a finishing or
 * invalid activity. cancel() notifies the cancel listener at once but defers the real cancel by
 * cancelDelay milliseconds.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.listener.ClickListener;
import com.jd.jrapp.library.common.dialog.listener.ItemClickListener;
import com.jd.jrapp.library.common.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可配置的
 * 底部弹出框
 */
public class OperationDialog extends BaseDialog {
    protected static final String TAG = OperationDialog.class.getSimpleName();
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_ALTERNATE = 1;
    private WindowManager.LayoutParams windowParams;
    private Activity activity;
    private TextView mainTitleView;
    private TextView subTitleView;
    private TextView bodyTitleView;
    private TextView bodyMessageView;
    private ImageButton closeButton;
    private ImageView topIconView;
    private CheckBox agreeCheckBox;
    private TextView agreementView;
    private ViewGroup titleLayout;
    private ViewGroup itemListContainer;
    private ViewGroup customViewContainer;
    private ViewGroup horizontalButtonContainer;
    private ViewGroup verticalButtonContainer;
    private ViewGroup blankView;
    private ViewGroup rootLayout;
    private ListView itemListView;
    private DialogItemAdapter itemAdapter;
    /**
     * Set once in the constructor from the builder, and called by cancel() before the delayed base
     * cancel runs.
     */
    private OnCancelListener cancelListener;
    /**
     * Milliseconds cancel() waits before the real cancel. applyBuilder copies it from the builder
     * and setCancelDelay can replace it later.
     */
    private long cancelDelay = 0;

    /**
     * Reads the metrics of the default display through the window service; applyBuilder uses
     * widthPixels when the window should span the screen.
     */
    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        return dm;
    }

    /**
     * Lazy lookup of the agreement text view. applyBuilder already assigns this field, so the
     * lookup only runs if it is still null.
     */
    public TextView getAgreementView(){
        if(agreementView == null){
            agreementView  = findViewById(R.id.tv_accpet_agreement);
        }

        return agreementView;
    }

    @Override
    public void cancel() {
        // A negative delay is clamped to zero, so postDelayed runs the cancel on the next loop
        // pass.
        if (cancelDelay < 0) cancelDelay = 0;
        // The listener fires before the dialog actually goes away, even when a delay is set.
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        // The Handler binds to the calling thread's looper, so cancel() needs a thread with a
        // looper, normally the main thread. The posted runnable then performs the base cancel
        // after cancelDelay ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                OperationDialog.super.cancel();
            }
        }, cancelDelay);
    }

    /**
     * 显示dialog
     */
    @Override
    public void show() {
        // Without a host activity nothing is shown. These guards keep show() from adding a window
        // for an activity that is finishing or that isActivityInvalid rejects.
        if (this.activity == null || !(this.activity instanceof Activity)) {
            return;
        }

        if (this.activity.isFinishing()) {
            return;
        }

        if (isActivityInvalid(this.activity, false)) {
            return;
        }

        super.show();
    }

    /**
     * 装载设置
     *
     * @param builder
     */
    private void applyBuilder(final Builder builder) {
        // Runs right after setContentView, so every findViewById below resolves against the
        // inflated common_operation_dialog layout.
        this.activity = builder.activity;
        this.rootLayout = (LinearLayout) findViewById(R.id.ll_operation_root_op);

        //初始化标题
        this.titleLayout = (RelativeLayout) findViewById(R.id.rl_title_op);
        // The whole title bar follows titleVisible. The main title and subtitle inside it are each
        // hidden when their text is null or empty.
        this.titleLayout.setVisibility(builder.titleVisible ? View.VISIBLE : View.GONE);
        this.mainTitleView = findViewById(R.id.tv_main_title);
        this.mainTitleView.setText(builder.title);
        this.mainTitleView.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        this.subTitleView = findViewById(R.id.tv_sub_title);
        this.subTitleView.setText(builder.subTitle);
        this.subTitleView.setVisibility(TextUtils.isEmpty(builder.subTitle) ? View.GONE : View.VISIBLE);
        this.closeButton = findViewById(R.id.ib_close);
        this.closeButton.setVisibility(builder.closeVisible ? View.VISIBLE : View.GONE);
        // The close button dismisses rather than cancels, so cancelListener and cancelDelay are
        // not involved.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowing()){
                    dismiss();
                }
            }
        });

        // 自定义View
        this.customViewContainer = (RelativeLayout) findViewById(R.id.rl_custom_view);
        // The custom view is appended to the container; a view that already has a parent would
        // make addView throw IllegalStateException.
        if (builder.customView != null) {
            this.customViewContainer.addView(builder.customView);
        }

        //首尾透明背景
        if (builder.transparentBackground) {
            this.rootLayout.setBackgroundResource(R.color.transparent);
        }

        //选项列表
        itemListContainer = findViewById(R.id.ll_lv_item_list);
        // The list is wired up only when items exist. Otherwise its container is removed from its
        // parent entirely rather than just hidden.
        if (builder.items != null && builder.items.size() > 0) {
            this.itemListView = findViewById(R.id.lv_item_list);
            this.itemAdapter = new DialogItemAdapter(activity, builder.selectable);
            this.itemListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.itemListView.setAdapter(this.itemAdapter);
            this.itemAdapter.setItems(builder.items);
            this.itemAdapter.notifyDataSetChanged();
            this.itemListContainer.setVisibility(View.VISIBLE);
            this.itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Dismisses before calling back. builder.itemClickListener is read at click
                    // time, so a listener set on the builder after build() is still used.
                    dismiss();
                    if (builder.itemClickListener != null) {
                        builder.itemClickListener.onItemClick(parent, view, position, id);
                    }
                }
            });
        } else {
            ((ViewGroup) itemListContainer.getParent()).removeView(itemListContainer);
        }

        //初始化正文部分
        this.topIconView = findViewById(R.id.iv_top_icon);
        // Only a positive resource id shows the icon; with 0 the view keeps its layout visibility.
        if (builder.iconRes > 0) {
            this.topIconView.setImageResource(builder.iconRes);
            this.topIconView.setVisibility(View.VISIBLE);
        }

        this.bodyTitleView = findViewById(R.id.tv_body_title);
        this.bodyTitleView.setText(builder.bodyTitle);
        this.bodyTitleView.setVisibility(TextUtils.isEmpty(builder.bodyTitle) ? View.GONE : View.VISIBLE);
        //顶部边距
        if (topIconView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams bodyTitleLp = (LinearLayout.LayoutParams) bodyTitleView.getLayoutParams();
            bodyTitleLp.topMargin = dpToPx(12f);
        }

        //上下边距
        if (TextUtils.isEmpty(builder.bodyMessage) && !TextUtils.isEmpty(builder.bodyTitle)) {
            LinearLayout.LayoutParams bodyTitleLp = (LinearLayout.LayoutParams) bodyTitleView.getLayoutParams();
            bodyTitleLp.bottomMargin = bodyTitleLp.topMargin;
        }

        //正文
        this.bodyMessageView = findViewById(R.id.tv_body_msg);
        // Gravity is Gravity.LEFT unless setBodyMessageWithGravity changed it.
        this.bodyMessageView.setGravity(builder.bodyGravity);
        this.bodyMessageView.setText(builder.bodyMessage);
        this.bodyMessageView.setVisibility(TextUtils.isEmpty(builder.bodyMessage) ? View.GONE : View.VISIBLE);

        ScrollView scrollView = (ScrollView) findViewById(R.id.sv_msg_container);

        //高度
        if (builder.height > 0) {
            LinearLayout.LayoutParams msgContainerLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
            msgContainerLp.height = builder.height;
            if (builder.bottomMargin > 0) {
                msgContainerLp.bottomMargin = builder.bottomMargin;
            }
        }
        // The scroll container mirrors the message view, so an empty message hides the whole
        // scroll area.
        scrollView.setVisibility(this.bodyMessageView.getVisibility());

        //初始化底扭按钮
        if (builder.buttons.size() > 0) {
            this.horizontalButtonContainer = (LinearLayout) findViewById(R.id.ll_h_opreation_btns_op);
            this.verticalButtonContainer = (LinearLayout) findViewById(R.id.ll_v_opreation_btns_op);

            switch (builder.buttonLayout) {
                case TYPE_DEFAULT: {
                    // 横向
                    this.horizontalButtonContainer.setVisibility(View.VISIBLE);
                    this.verticalButtonContainer.setVisibility(View.GONE);
                    addButtons(builder, this.horizontalButtonContainer);
                }
                break;
                case TYPE_ALTERNATE: {
                    //竖向
                    this.verticalButtonContainer.setVisibility(View.VISIBLE);
                    this.horizontalButtonContainer.setVisibility(View.GONE);
                    addButtons(builder, this.verticalButtonContainer);
                }
                break;
            }
        }
        // 协议相关
        agreementView = findViewById(R.id.tv_accpet_agreement);
        agreeCheckBox = findViewById(R.id.cb_agree);
        agreementView.setText(builder.agreementText);
        findViewById(R.id.ll_agreement).setVisibility(builder.agreementVisible ? View.VISIBLE : View.GONE);
        // 留白
        this.blankView = (RelativeLayout) findViewById(R.id.rl_blank);
        this.blankView.setVisibility(builder.blankVisible ? View.VISIBLE : View.GONE);

        getWindow().setGravity(builder.gravity);
        WindowManager.LayoutParams windowParams = getWindow().getAttributes();
        // fullWidth uses the screen width in pixels, but a positive explicit width set below
        // overrides it. For example, fullWidth true with width 600 gives 600.
        if (builder.fullWidth) {
            windowParams.width = getScreenMetrics().widthPixels;
        }

        if (builder.width > 0) {
            windowParams.width = builder.width;
        }
        // 0 means no window animation override; animRes was already handed to the superclass
        // constructor.
        if (builder.windowAnim != 0) {
            getWindow().setWindowAnimations(builder.windowAnim);
        }
        //设置昏暗度 范围：0-1
        if (builder.dimAmount >= 0 && builder.dimAmount <= 1) {
            windowParams.dimAmount = builder.dimAmount;
        }

        // Attributes are written back once after all edits, so gravity, width and dim take effect
        // together.
        getWindow().setAttributes(windowParams);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        cancelDelay = builder.cancelDelay;
    }

    /**
     * Lazy lookup like getAgreementView. Nothing here reads the check box state; that is left to
     * callers.
     */
    public CheckBox getAgreeCheckBox() {
        if (agreeCheckBox == null) {
            agreeCheckBox = findViewById(R.id.cb_agree);
        }

        return agreeCheckBox;
    }

    /**
     * Replaces the builder's delay for later cancel() calls; a negative value becomes 0 when
     * cancel() runs.
     */
    public void setCancelDelay(long delay) {
        this.cancelDelay = delay;
    }

    /**
     * 按钮添加
     *
     * @param builder
     * @param container
     */
    private void addButtons(final OperationDialog.Builder builder, ViewGroup container) {
        // Returns without changes for null arguments or an empty button list.
        if (builder == null || container == null || (builder.buttons == null || builder.buttons.size() <= 0)) {
            return;
        }
        int buttonNum = builder.buttons.size();
        int buttonHeight = dpToPx(activity, 50);
        // One LayoutParams object is passed to every button. Vertical buttons fill the width at 50
        // dp tall.
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        // Horizontal buttons use zero width and equal weights of 10/count. For example, 3 buttons
        // each get weight 3.33 and so an equal third of the space left after the dividers.
        if (builder.buttonLayout == TYPE_DEFAULT) {
            buttonLayoutParams.width = 0;
            buttonLayoutParams.weight = (float) 10 / buttonNum;
        }

        // 分割线
        int dividerWidth = dpToPx(activity, 0.35f);
        LinearLayout.LayoutParams dividerLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dividerWidth);
        if (builder.buttonLayout == TYPE_DEFAULT) {
            dividerLayoutParams.width = dividerWidth;
            dividerLayoutParams.height = buttonHeight;
        } else {
            dividerLayoutParams.height = dividerWidth;
        }

        // A divider precedes each button, including the first, so n buttons add 2n children to the
        // container.
        for (int i = 0; i < buttonNum; i++) {
            View divider = new View(activity);
            divider.setBackgroundColor(Color.parseColor("#DDDDDD"));
            divider.setLayoutParams(dividerLayoutParams);
            container.addView(divider);

            final ButtonBean buttonBean = builder.buttons.get(i);
            TextView button = new TextView(activity);
            // A null tag leaves the view's tag untouched.
            final Object buttonTag = buttonBean.tag;
            if (buttonTag != null) {
                button.setTag(buttonTag);
            }
            // The bean's id and tag are set on the view, so a ClickListener receiving that view
            // can identify the button through getId() or getTag().
            button.setId(buttonBean.id);
            button.setText(buttonBean.label);
            button.setGravity(Gravity.CENTER);
            // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
            // parse. An empty value keeps the default text color.
            if (!TextUtils.isEmpty(buttonBean.textColor)) {
                button.setTextColor(Color.parseColor(buttonBean.textColor));
            }
            // textSize is interpreted in sp.
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonBean.textSize);

            button.setBackgroundResource(R.drawable.selector_common_btn_white_grally_nobold);
            button.setLayoutParams(buttonLayoutParams);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // dismissOnButtonClick and the listener are read from the builder at click
                    // time, not copied at build time. The dialog is dismissed before the listener
                    // runs.
                    if (builder.dismissOnButtonClick) {
                        dismiss();
                    }
                    if (builder.buttonClickListener != null) {
                        builder.buttonClickListener.onClick(v);
                    }
                }
            });
            button.setFocusable(false);
            container.addView(button);
        }
    }

    /**
     * dp 转 px
     */
    private int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. For example, 50 dp at
        // density 2.75 gives (int)(137.5 + 0.5) = 138 px.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 创建器
     */
    public static class Builder {
        /**
         * Holds every setting until build(). Click handlers of built dialogs keep referring to
         * this builder, so later changes to its listeners or flags reach dialogs already built
         * from it.
         */
        private Activity activity;
        private int iconRes;
        private CharSequence title;
        private CharSequence bodyTitle;
        private CharSequence bodyMessage;
        private CharSequence subTitle;
        private int height;
        private int bottomMargin;
        /**
         * Handed to the dialog's superclass constructor; the Builder constructor presets the
         * top/bottom animation style.
         */
        private int animRes = 0;
        private int windowAnim = 0;
        private int gravity = Gravity.BOTTOM;

        private boolean canceledOnTouchOutside = true;
        private boolean dismissOnButtonClick = true;
        private boolean fullWidth = true;
        private int width = 0;
        /**
         * -1 is a sentinel meaning the window's dim amount is left alone.
         */
        private float dimAmount = -1;
        private boolean titleVisible = true;
        private boolean closeVisible = true;
        private View customView;
        private List<com.jd.jrapp.library.common.dialog.bean.DialogItem> items = new ArrayList<>();
        private OnCancelListener cancelListener;
        private ClickListener buttonClickListener;
        /**
         * Passed straight to DialogItemAdapter's constructor.
         */
        private Boolean selectable = true;
        private ItemClickListener itemClickListener;
        private int bodyGravity = Gravity.LEFT;
        private int buttonLayout = TYPE_DEFAULT;
        private ArrayList<ButtonBean> buttons = new ArrayList<>();
        private boolean blankVisible = true;
        //是否透明背景
        private boolean transparentBackground = false;
        //取消延时
        private long cancelDelay = 0;
        private CharSequence agreementText = "接受并同意 相关协议 ";//协议相关
        private boolean agreementVisible = false;

        /**
         * 构造器
         *
         * @param activity
         */
        public Builder(Activity activity) {
            this.activity = activity;
            this.animRes = R.style.DialogTopButtomAnimation;
        }

        /**
         * Only false has an effect, switching to the no-animation style; true leaves whatever
         * animRes already holds.
         */
        public Builder setAnimated(boolean animated) {
            if (!animated) {
                this.animRes = R.style.DialogNoAnimation;
            }
            return this;
        }


        /**
         * 设置内容区显示内容
         *
         * @param bodyMessage
         */
        public Builder setBodyMessage(CharSequence bodyMessage) {
            this.bodyMessage = bodyMessage;
            return this;
        }

        /**
         * 设置内容区标题
         *
         * @param bodyTitle
         * @return
         */
        public Builder setBodyTitle(CharSequence bodyTitle) {
            this.bodyTitle = bodyTitle;
            return this;
        }

        /**
         * 标题
         *
         * @param title
         */
        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * 副标题
         *
         * @param subTitle
         * @return
         */
        public Builder setSubTitle(CharSequence subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public Builder setIconRes(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public Builder setBlankVisible(boolean blankVisible) {
            this.blankVisible = blankVisible;
            return this;
        }

        public Builder setSelectable(boolean selectable) {
            this.selectable = selectable;
            return this;
        }

        public Builder setCloseVisible(boolean closeVisible) {
            this.closeVisible = closeVisible;
            return this;
        }

        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        /**
         * 设置附带localGravity的内容区显示内容
         *
         * @param bodyMessage 主体内容
         * @param gravity
         * @return
         */
        public Builder setBodyMessageWithGravity(CharSequence bodyMessage, int gravity) {
            this.bodyMessage = bodyMessage;
            this.bodyGravity = gravity;
            return this;
        }

        /**
         * The value is stored as given and later used as a pixel margin, and only when a positive
         * height is also set.
         */
        public Builder setBottomMargin(int dp) {
            this.bottomMargin = dp;
            return this;
        }

        /**
         * 添加选项列表功能,兼容旧版本，使用Builder.addItemList()
         *
         * @param items
         */
        @Deprecated
        public Builder addItems(List<com.jd.jrapp.library.common.dialog.bean.DialogItem> items) {
            // A null list is ignored; this behaves the same as addItemList.
            if (items != null) {
                this.items.addAll(items);
            }
            return this;
        }

        /**
         * A positive width in pixels overrides fullWidth.
         */
        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAgreementVisible(boolean visible) {
            this.agreementVisible = visible;
            return this;
        }

        /**
         * Expects TYPE_DEFAULT for a horizontal row or TYPE_ALTERNATE for a vertical stack.
         */
        public Builder setButtonLayout(int type) {
            this.buttonLayout = type;
            return this;
        }

        public Builder setAnimation(int animRes) {
            this.animRes = animRes;
            return this;
        }

        /**
         * Appends in order; a null list makes ArrayList.addAll throw NullPointerException.
         */
        public Builder addButtons(List<ButtonBean> buttons) {
            this.buttons.addAll(buttons);
            return this;
        }

        public Builder setWindowAnimation(int windowAnimRes) {
            this.windowAnim = windowAnimRes;
            return this;
        }

        /**
         * 是否充满屏幕宽度
         *
         * @param fullWidth
         */
        public Builder setFullWidth(boolean fullWidth) {
            this.fullWidth = fullWidth;
            return this;
        }

        /**
         * 设置首位-背景透明
         *
         * @param flag
         * @return
         */
        public Builder setTransparentBackground(boolean flag) {
            this.transparentBackground = flag;
            return this;
        }

        public Builder addButton(ButtonBean button) {
            this.buttons.add(button);
            return this;
        }

        /**
         * 触摸取消
         *
         * @param canceledOnTouchOutside
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setDismissOnButtonClick(boolean dismissOnButtonClick) {
            this.dismissOnButtonClick = dismissOnButtonClick;
            return this;
        }

        /**
         * index must lie between 0 and the current button count, or ArrayList throws
         * IndexOutOfBoundsException.
         */
        public Builder insertButton(int index, ButtonBean button) {
            this.buttons.add(index, button);
            return this;
        }

        public Builder addItem(com.jd.jrapp.library.common.dialog.bean.DialogItem item) {
            this.items.add(item);
            return this;
        }

        /**
         * Same bounds rule as insertButton, applied to the item list.
         */
        public Builder insertItem(int index, com.jd.jrapp.library.common.dialog.bean.DialogItem item) {
            this.items.add(index, item);
            return this;
        }

        /**
         * 添加选项列表，兼容addItems
         *
         * @param items 列表数据
         * @return
         */
        public Builder addItemList(List<com.jd.jrapp.library.common.dialog.bean.DialogItem> items) {
            if (items != null) {
                this.items.addAll(items);
            }
            return this;
        }

        /**
         * 设置选项列表项点击事件
         *
         * @param listener
         */
        public Builder setItemClickListener(ItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setButtonClickListener(final ClickListener listener) {
            this.buttonClickListener = listener;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Only values from 0 to 1 are applied when the dialog is built.
         */
        public Builder setDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return this;
        }

        /**
         * 设置自定义的View
         *
         * @param customView 自定义View
         */
        public Builder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        /**
         * 设置取消延时
         *
         * @param cancelDelay 延时时间，毫秒
         * @return
         */
        public Builder setCancelDelay(long cancelDelay) {
            this.cancelDelay = cancelDelay;
            return this;
        }

        /**
         * 协议文字-设置
         *
         * @param text
         * @return
         */
        public Builder setAgreementText(CharSequence text) {
            this.agreementText = text;
            return this;
        }

        /**
         * Each call creates a new dialog from the current settings.
         */
        public OperationDialog build() {
            return new OperationDialog(this);
        }
    }

    /**
     * 构造器
     *
     * @param builder
     */
    protected OperationDialog(Builder builder) {
        // animRes goes to the superclass constructor before any content exists. The layout is then
        // inflated and applyBuilder configures it; applyBuilder's view lookups depend on this
        // order.
        super(builder.activity, builder.animRes);
        this.cancelListener = builder.cancelListener;

        this.setContentView(R.layout.common_operation_dialog);
        this.applyBuilder(builder);
    }


    /**
     * 取消监听
     */
    public interface OnCancelListener {
        void onCancel();
    }
}
