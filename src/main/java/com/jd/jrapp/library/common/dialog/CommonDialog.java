/*
 * Builds a dialog entirely from a DialogBuilder's settings. The constructor inflates a fixed
 * container layout, then initViews fills the header, stacks content views between two spacers,
 * adds a row or column of buttons, and finally sizes the window. Content is collected in a fixed
 * order (image, title, message, paragraphs) and turned into views by item type. Buttons pick a
 * horizontal or vertical layout from their longest label. The builder stays referenced after
 * construction, so cancel and click handling read its cancelable, delay and listener fields at
 * event time.
 */
package com.jd.jrapp.library.common.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jd.jrapp.library.common.RomUtils;
import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.bean.ContentItem;
import com.jd.jrapp.library.common.dialog.bean.Paragraph;
import com.jd.jrapp.library.common.ui.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * 自定义弹窗
 */
public class CommonDialog extends BaseDialog implements DialogSpec, View.OnClickListener {

    private ViewGroup rootLayout, titleLayout, verticalButtons, horizontalButtons, contentLayout, mainLayout;
    private TextView subTitleView, titleView;
    private ImageButton closeButton;
    private View divider;

    private DialogBuilder builder;
    /**
     * These starting values are replaced in the constructor by dp(...) results before any view is
     * built. sideMargin serves both as the left and right margin of content items and as the
     * height of the spacers above and below them.
     */
    private int sideMargin = 48;
    private int itemGap = 24;
    private int titleSpacing = 9;
    private int messageSpacing = 7;

    protected CommonDialog(final DialogBuilder builder) {
        super(builder.activity, builder.animStyle, builder.focusable, builder.touchable);
        this.builder = builder;
        this.showListener = builder.showListener;
        // The container layout must be set before initViews, since every findViewById there looks
        // up views inside it.
        setContentView(R.layout.common_jr_dialog_container);
        itemGap = dp(12);
        sideMargin = dp(24);
        messageSpacing = dp(7);
        titleSpacing = dp(9);
        // initViews runs last so the spacing fields above already hold their new values when items
        // and spacers are created.
        initViews(builder);
    }

    private void dismissNow() {
        // Calls the superclass cancel directly; calling this.cancel here would re-enter the delay
        // check in the override below.
        super.cancel();
    }

    private void initViews(DialogBuilder builder) {
        rootLayout = (LinearLayout) findViewById(R.id.ll_jr_dialog_root);
        mainLayout = (ViewGroup) findViewById(R.id.rl_dialog_main);
        mainLayout.setOnClickListener(this);
        rootLayout.setClickable(true);
        // The rounded white drawable is set first and is then replaced by a transparent color when
        // transparentBackground is on.
        rootLayout.setBackgroundDrawable(getBackgroundDrawable());
        if (builder.transparentBackground) {
            rootLayout.setBackgroundResource(R.color.transparent);
        }
        View space = findViewById(R.id.space_buttom);
        space.setVisibility(builder.showBottomSpace ? View.VISIBLE : View.GONE);

        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        titleLayout.setVisibility(builder.showTitle ? View.VISIBLE : View.GONE);
        titleView = (TextView) findViewById(R.id.tv_main_title);
        titleView.setText(builder.mainTitle);
        titleView.setVisibility(TextUtils.isEmpty(builder.mainTitle) ? View.GONE : View.VISIBLE);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        subTitleView.setText(builder.subTitle);
        subTitleView.setVisibility(TextUtils.isEmpty(builder.subTitle) ? View.GONE : View.VISIBLE);

        closeButton = (ImageButton) findViewById(R.id.ib_close);
        closeButton.setVisibility(builder.showCloseButton ? View.VISIBLE : View.GONE);
        closeButton.setOnClickListener(this);
        contentLayout = (ViewGroup) findViewById(R.id.ll_dialog_content);
        // The cast requires the content layout to sit in a FrameLayout. builder.height is applied
        // without conversion, so it is a pixel count or a LayoutParams constant.
        FrameLayout.LayoutParams lpContent = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        lpContent.height = builder.height;
        contentLayout.setLayoutParams(lpContent);
        contentLayout.removeAllViews();
        // Spacers go before and after the generated items so the content gets sideMargin of
        // vertical padding at both ends. buildItems must run between the two addView calls to keep
        // that order.
        contentLayout.addView(createSpacer());
        buildItems();
        contentLayout.addView(createSpacer());
        horizontalButtons = (ViewGroup) findViewById(R.id.ll_h_opreation_btns);
        verticalButtons = (ViewGroup) findViewById(R.id.ll_v_opreation_btns);
        // Buttons are added after both button containers are looked up. applyWindowParams comes
        // last because it edits rootLayout's layout params.
        addButtons(builder);
        applyWindowParams();
    }

    private void applyWindowParams() {
        if (builder.windowAnim != 0) {
            getWindow().setWindowAnimations(builder.windowAnim);
        }
        // The second setGravity replaces the first, so the window ends up with builder.gravity.
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setGravity(builder.gravity);
        // For bottom gravity the card is moved inside the full-screen container. Passing 0 as the
        // anchor removes the centering rules, then horizontal centering and bottom alignment are
        // added.
        if (Gravity.BOTTOM == builder.gravity) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rootLayout.setLayoutParams(lp);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The default builder width of 280 makes the card dp(280) wide; a width of 0 or less
        // leaves the layout's own width.
        if (builder.width > 0) {
            int width = dp(builder.width);
            rootLayout.getLayoutParams().width = width;
            lp.width = width;
        }
        // Full width overrides the fixed width and writes the resulting dp value back to the
        // builder: a 1080 px screen at density 3.0 gives 1080 / 3.0 = 360.
        if (builder.fullWidth) {
            lp.width = activity.getResources().getDisplayMetrics().widthPixels;
            rootLayout.getLayoutParams().width = lp.width;
            builder.width = (int) (lp.width * 1.0f / activity.getResources().getDisplayMetrics().density);
        }
        // The builder default of -1 falls outside 0..1, so the window keeps its own dim amount
        // unless a valid one was set.
        if (builder.dimAmount >= 0.0f && builder.dimAmount <= 1.0f) {
            lp.dimAmount = builder.dimAmount;
        }
        // The window itself fills the screen, and the visible card's width comes only from
        // rootLayout's params set above. The area around the card belongs to mainLayout, whose
        // clicks onClick handles.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        setCancelable(builder.cancelable);
    }

    private Drawable getBackgroundDrawable() {
        return getContext().getResources().getDrawable(R.drawable.shape_round_white);
    }

    private View createSpacer() {
        View v = new View(activity);
        // Full-width spacer whose height is sideMargin; it provides vertical padding, not a side
        // margin.
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, sideMargin));
        return v;
    }

    /**
     * Collects content in the order image, title, message, paragraphs, skipping empty ones, then
     * creates one or more views per item and appends them to contentLayout. A non-empty image URL
     * takes precedence over an image resource, so at most one image item is added. Every item
     * after the first gets itemGap as its top margin.
     */
    private void buildItems() {
        List<ContentItem> items = new ArrayList<>();
        if (!TextUtils.isEmpty(builder.imageUrl)) {
            items.add(new ContentItem(0, builder.imageUrl));
        }
        if (TextUtils.isEmpty(builder.imageUrl) && builder.imageRes != 0) {
            items.add(new ContentItem(0, builder.imageRes));
        }
        if (!TextUtils.isEmpty(builder.title)) {
            items.add(new ContentItem(1, builder.title, ""));
        }
        if (!TextUtils.isEmpty(builder.message)) {
            items.add(new ContentItem(2, "", builder.message));
        }
        if (builder.paragraphs != null && !builder.paragraphs.isEmpty()) {
            items.add(new ContentItem(3, "", builder.paragraphs));
        }
        int itemGap = this.itemGap;
        int sideMargin = this.sideMargin;
        for (int i = 0; i < items.size(); i++) {
            ContentItem item = items.get(i);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = sideMargin;
            lp.rightMargin = sideMargin;
            if (i != 0) {
                lp.topMargin = itemGap;
            }

            // 0图片，1标题，2消息，3段落
            switch (item.type) {
                case 0:
                    ImageView imgView = new ImageView(activity);
                    // Images span the full card width, ignoring the side margins.
                    lp.leftMargin = 0;
                    lp.rightMargin = 0;
                    // The placeholder picture stays until the global image loader replaces it;
                    // with no loader set, URL images keep the placeholder.
                    imgView.setMinimumHeight(dp(50));
                    imgView.setImageResource(R.drawable.common_resource_default_picture);
                    imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imgView.setLayoutParams(lp);
                    imgView.setAdjustViewBounds(true);
                    if (!TextUtils.isEmpty(item.imageUrl)) {
                        if (DialogBuilder.globalImageLoader != null) {
                            DialogBuilder.globalImageLoader.load(activity, imgView, item.imageUrl);
                        }
                    } else if (TextUtils.isEmpty(item.imageUrl) && item.imageRes != 0) {
                        // A resource image keeps its own width instead of stretching. Changing lp
                        // here affects only this view, since a new params object is made for each
                        // item.
                        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        imgView.setImageResource(item.imageRes);
                    } else {
                        imgView.setVisibility(View.GONE);
                    }
                    contentLayout.addView(imgView);
                    break;
                case 1:
                    TextView titleView = (TextView) LayoutInflater.from(activity).inflate(R.layout.common_jr_dialog_item_title, contentLayout, false);
                    titleView.setTextColor(activity.getResources().getColor(R.color.black_333333));
                    titleView.getPaint().setFakeBoldText(true);
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                    titleView.setGravity(Gravity.CENTER);
                    titleView.setLineSpacing(titleSpacing, 1);
                    titleView.setText(item.title);
                    titleView.setLayoutParams(lp);
                    contentLayout.addView(titleView);
                    break;
                case 2:
                    TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.common_jr_dialog_item_msg_haspadding, contentLayout, false);
                    // A messageColor of 0 means unset and falls back to the default grey.
                    int msgColor = builder.messageColor;
                    if (msgColor == 0) {
                        msgColor = activity.getResources().getColor(R.color.black_666666);
                    }
                    tv.setTextColor(msgColor);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    tv.setLineSpacing(messageSpacing, 1);
                    tv.setText(item.message);
                    tv.setLayoutParams(lp);
                    contentLayout.addView(tv);
                    break;
                case 3:
                    List<Paragraph> paragraphs = builder.paragraphs;
                    if (paragraphs == null || paragraphs.isEmpty()) {
                        return;
                    }
                    // Params for a subtitle that follows a title in the same paragraph: a small
                    // dp(2) top gap instead of itemGap.
                    LinearLayout.LayoutParams lpPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lpPara.leftMargin = sideMargin;
                    lpPara.rightMargin = sideMargin;
                    lpPara.topMargin = dp(2);

                    for (int j = 0; j < paragraphs.size(); j++) {
                        Paragraph par = paragraphs.get(j);
                        // The first two branches both pass lp for the subtitle, so a subtitle-only
                        // paragraph takes the item's top margin; a subtitle under a title gets
                        // lpPara instead. The same lp object is given to every paragraph title in
                        // this item.
                        if (j == 0 && TextUtils.isEmpty(par.title) && !TextUtils.isEmpty(par.subTitle)) {
                            addParagraph(j, contentLayout, par, lp, lp);
                        } else if (j > 0 && TextUtils.isEmpty(par.title) && !TextUtils.isEmpty(par.subTitle)) {
                            addParagraph(j, contentLayout, par, lp, lp);
                        } else {
                            addParagraph(j, contentLayout, par, lp, lpPara);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Exposes the container of generated content views, so callers can add or change views after
     * build.
     */
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    @Override
    public void cancel() {
        // With a positive dismissDelay, the real cancel is posted on rootLayout and runs after
        // that many milliseconds; zero or less cancels at once.
        if (builder.dismissDelay > 0) {
            rootLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissNow();
                }
            }, builder.dismissDelay);

        } else {
            dismissNow();
        }
    }

    public TextView getMessageView() {
        if (contentLayout == null) {
            return null;
        }
        // findViewById returns the first descendant with this id, or null when no view carrying it
        // was inflated.
        return (TextView) contentLayout.findViewById(R.id.tv_item_msg);
    }

    public TextView getTitleView() {
        if (contentLayout == null) {
            return null;
        }
        return (TextView) contentLayout.findViewById(R.id.tv_item_title);
    }

    public ViewGroup getVerticalButtons() {
        return verticalButtons;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // mainLayout also routes clicks here; they cancel only when the dialog is cancelable and
        // canceledOnTouchOutside is set, as a Dialog's outside touch does.
        if (id == R.id.ib_close) {
            // The close button cancels regardless of the cancelable setting.
            cancel();
        } else if (v == mainLayout && builder.cancelable && builder.canceledOnTouchOutside) {
            cancel();
        }
    }

    /**
     * Adds up to two views for one paragraph: the title (darker text, lpPar) and the subtitle
     * (grey text, lpPar2), each only when non-empty. Paragraphs strictly between the first and
     * last use the no-padding layout: with three paragraphs, positions 0 and 2 are padded and
     * position 1 is not. With one or two paragraphs, every position is first or last, so all are
     * padded.
     */
    private void addParagraph(int pos, ViewGroup content, Paragraph paragraph, android.view.ViewGroup.LayoutParams lpPar, android.view.ViewGroup.LayoutParams lpPar2) {
        int mainTitleLayout = R.layout.common_jr_dialog_item_msg_haspadding;
        if (pos > 0 && pos < builder.paragraphs.size() - 1) {
            mainTitleLayout = R.layout.common_jr_dialog_item_msg_nopadding;
        }

        if (!TextUtils.isEmpty(paragraph.title)) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(mainTitleLayout, content, false);
            tv.setTextColor(activity.getResources().getColor(R.color.black_222222));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setLineSpacing(messageSpacing, 1);
            tv.setText(paragraph.title);
            tv.setLayoutParams(lpPar);
            content.addView(tv);
        }
        if (!TextUtils.isEmpty(paragraph.subTitle)) {
            TextView tv = (TextView) LayoutInflater.from(activity).inflate(mainTitleLayout, content, false);
            tv.setTextColor(activity.getResources().getColor(R.color.black_666666));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tv.setLineSpacing(messageSpacing, 1);
            tv.setText(paragraph.subTitle);
            tv.setLayoutParams(lpPar2);
            content.addView(tv);
        }
    }

    private void addButtons(DialogBuilder builder) {
        // With no buttons nothing is added, and both button containers keep the visibility they
        // have in the layout file.
        if (null == builder || builder.buttons == null || builder.buttons.isEmpty()) {
            return;
        }
        int len = builder.buttons.size();

        // Keys are label lengths, so buttons with equal lengths overwrite each other here. Only
        // the largest key is used, and the buttons themselves are later read from builder.buttons.
        // Every label must be non-null because its length is read.
        TreeMap<Integer, ButtonBean> btnMap = new TreeMap<Integer, ButtonBean>();
        for (int i = 0; i < len; i++) {
            ButtonBean btn = builder.buttons.get(i);
            btnMap.put(btn.label.length(), btn);
        }

        int maxLength = 0;
        // The key set iterates in ascending order, so the last key is the longest label length.
        for (int i : btnMap.keySet()) {
            maxLength = i;
        }

        // Any label of 4 or more characters forces the vertical layout, replacing a value set
        // through setButtonLayout. For example, labels of lengths 2 and 4 give maxLength 4, so the
        // buttons stack vertically.
        builder.buttonLayout = maxLength >= 4 ? 1 : 0;

        boolean hUI = builder.buttonLayout == 0;
        ViewGroup layout = hUI ? horizontalButtons : verticalButtons;

        ((View) horizontalButtons.getParent()).setVisibility(hUI ? View.VISIBLE : View.GONE);
        verticalButtons.setVisibility(hUI ? View.GONE : View.VISIBLE);

        int h = dp(50);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h);
        lp.gravity = Gravity.CENTER;
        // In a row every button gets width 0 and weight 1, so the buttons share the row equally.
        if (builder.buttonLayout == 0) {
            lp.width = 0;
            lp.weight = 1.0f;
        }
        //分隔线
        int strokeWidth = dp(0.34f);
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, strokeWidth);
        // The same divider params become a vertical line of button height in a row and a
        // full-width horizontal line in a column.
        if (builder.buttonLayout == 0) {
            lpDivider.width = strokeWidth;
            lpDivider.height = h;
        } else {
            lpDivider.height = strokeWidth;
        }

        for (int i = 0; i < len; i++) {
            // In a row, dividers go only between buttons; in a column, a divider precedes every
            // button, including the first, separating it from the content above.
            if (hUI && i > 0) {
                addDivider(layout, lpDivider);
            }
            if (!hUI) {
                addDivider(layout, lpDivider);
            }

            ButtonBean btnBean = builder.buttons.get(i);
            TextView btn = new TextView(getContext());
            {
                TextPaint paint = btn.getPaint();
                paint.setFakeBoldText(true);
            }
            if (null != btnBean.tag) {
                btn.setTag(btnBean.tag);
            }
            {
                // Row: a lone button gets the "_both" selector, the first gets "_left", the last
                // gets "_right", and middle ones get plain white. Column: the last (or only)
                // button gets "_both" and the others get plain white.
                if (hUI) {
                    if (len == 1) {
                        btn.setBackgroundResource(R.drawable.btn_dialog_selector_both);
                    } else {
                        if (i == 0) {
                            btn.setBackgroundResource(R.drawable.btn_dialog_selector_left);
                        } else if (i == len - 1) {
                            btn.setBackgroundResource(R.drawable.btn_dialog_selector_right);
                        } else {
                            btn.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                            RomUtils.applyDefaultBackground(btn);
                        }
                    }
                } else {
                    if (len == 1) {
                        btn.setBackgroundResource(R.drawable.btn_dialog_selector_both);
                    } else if (i == len - 1) {
                        btn.setBackgroundResource(R.drawable.btn_dialog_selector_both);
                    } else {
                        btn.setBackgroundColor(getContext().getResources().getColor(R.color.white));
                        RomUtils.applyDefaultBackground(btn);
                    }
                }
            }
            
            // The button's id is the ButtonBean id, which lets the shared click listener tell the
            // buttons apart through the view it receives.
            btn.setId(btnBean.id);
            btn.setText(btnBean.label);
            btn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btnBean.textSize);
            btn.setGravity(Gravity.CENTER);
            // A non-zero integer color takes precedence over the textColor string;
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            if (0 != btnBean.nTextColor) {
                btn.setTextColor(btnBean.nTextColor);
            } else if (!TextUtils.isEmpty(btnBean.textColor)) {
                btn.setTextColor(Color.parseColor(btnBean.textColor));
            }
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal runs before the listener is called. With dismissOnButtonClick off,
                    // only the listener runs and the dialog stays open.
                    if (builder.dismissOnButtonClick) {
                        dismiss();
                    }
                    if (null != builder.buttonClickListener) {
                        builder.buttonClickListener.onClick(v);
                    }
                }
            });
            layout.addView(btn, lp);
        }
    }

    public ViewGroup getHorizontalButtons() {
        return horizontalButtons;
    }

    public ViewGroup getMainLayout() {
        return mainLayout;
    }

    private void addDivider(ViewGroup parent, LinearLayout.LayoutParams lp) {
        // Each divider is a new light grey view, while the params object is shared by all dividers
        // in the group.
        View divider = new View(activity);
        divider.setBackgroundColor(Color.parseColor("#eeeeee"));
        divider.setLayoutParams(lp);
        parent.addView(divider);
    }

    /**
     * Adds 0.5 before the int cast so positive results round to the nearest pixel: 0.34 dp at
     * density 3.0 gives 1.02 + 0.5 = 1.52, which truncates to 1.
     */
    private int dpToPx(Context ctx, float dpValue) {
        return (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, ctx.getResources().getDisplayMetrics()
        ) + 0.5f);
    }
}
