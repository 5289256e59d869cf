/*
 * Collects dialog settings through chained setters that store values in protected fields and
 * return the builder, and CommonDialog reads those fields directly. build creates a new
 * CommonDialog from the current state, and the dialog keeps the builder afterward. As a result,
 * cancelable, dismissDelay, dismissOnButtonClick and buttonClickListener are still read after
 * build, and CommonDialog writes buttonLayout (and, for full width, width) back into the builder.
 * The static image loader is shared by every dialog, and two static helpers run show and dismiss
 * animations on any view.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.jd.jrapp.library.common.dialog.bean.ButtonBean;
import com.jd.jrapp.library.common.dialog.bean.DialogItem;
import com.jd.jrapp.library.common.dialog.bean.Paragraph;
import com.jd.jrapp.library.common.dialog.listener.CancelListener;
import com.jd.jrapp.library.common.dialog.listener.ClickListener;
import com.jd.jrapp.library.common.dialog.listener.ItemClickListener;
import com.jd.jrapp.library.common.ui.R;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.List;

public class DialogBuilder implements DialogSpec {

    /**
     * Duration in milliseconds of every animator in animateShow and animateDismiss.
     */
    protected static final long ANIM_DURATION = 300;
    /**
     * Passed to the BaseDialog constructor, so changing it after build has no effect on that
     * dialog.
     */
    protected int animStyle;
    protected int windowAnim = 0;
    /**
     * Final window gravity; Gravity.BOTTOM also moves the card to the bottom of the screen.
     */
    protected int gravity = Gravity.CENTER;
    protected boolean cancelable = true;
    protected boolean canceledOnTouchOutside = true;
    protected boolean fullWidth = false;
    /**
     * In dp. A value of 0 or less leaves the card at its layout width.
     */
    protected int width = 280;//dp
    /**
     * Used unconverted as the content area's layout height, so it is in pixels or a LayoutParams
     * constant.
     */
    protected int height = 0;
    /**
     * Only values from 0 to 1 are applied; the default of -1 keeps the window's own dim.
     */
    protected float dimAmount = -1.0f;
    protected boolean showTitle = false;
    /**
     * 主标题
     */
    protected CharSequence mainTitle = "";
    /**
     * 副标题
     */
    protected CharSequence subTitle = "";
    protected boolean showCloseButton = true;
    protected List<DialogItem> items = new ArrayList<>();
    protected Boolean showDivider = true;
    protected CharSequence title = "";
    protected CharSequence message = "";
    /**
     * A value of 0 means unset and selects the default message grey.
     */
    protected int messageColor = 0;
    /**
     * 0水平布局，1垂直布局
     */
    protected int buttonLayout = 0;
    protected ArrayList<ButtonBean> buttons = new ArrayList<>();

    protected boolean showBottomSpace = false;
    /**
     * Used only when imageUrl is empty; 0 means no image.
     */
    protected int imageRes = 0;
    protected String imageUrl = "";
    protected boolean transparentBackground = false;
    /**
     * Milliseconds that cancel waits before closing the dialog; 0 or less closes it at once.
     */
    protected long dismissDelay = 0;
    protected boolean autoDismiss = false;
    protected CharSequence agreementText = "\u63a5\u53d7\u5e76\u540c\u610f \u76f8\u5173\u534f\u8bae ";
    protected boolean dismissOnButtonClick = true;
    protected ArrayList<Paragraph> paragraphs = new ArrayList<>();

    /**
     * 全局图片加载器
     */
    protected static ImageLoader globalImageLoader;

    protected ClickListener buttonClickListener;

    protected ItemClickListener dismissListener;
    protected CancelListener showListener;
    protected Activity activity;
    protected View contentView;
    protected boolean focusable = true;
    protected boolean touchable = true;

    /**
     * Starts with the top-bottom animation style; setAnimated(false) or setAnimStyle replace it.
     */
    public DialogBuilder(Activity activity) {
        this.activity = activity;
        animStyle = R.style.DialogTopButtomAnimation;
    }


    /**
     * A non-empty URL takes precedence over any image resource.
     */
    public DialogBuilder setImageUrl(String imgUrl) {
        this.imageUrl = imgUrl;
        return this;
    }

    public DialogBuilder setMessage(CharSequence string) {
        this.message = string;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setMainTitle(CharSequence mainTitle) {
        this.mainTitle = mainTitle;
        return this;
    }

    public DialogBuilder setSubTitle(CharSequence subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public DialogBuilder setImageRes(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    /**
     * 按钮布局样式0水平1垂直
     */
    public DialogBuilder setButtonLayout(int layout) {
        // Stored only: CommonDialog recomputes buttonLayout from the button labels, so this value
        // is replaced.
        this.buttonLayout = layout;
        return this;
    }

    public DialogBuilder setShowBottomSpace(boolean show) {
        showBottomSpace = show;
        return this;
    }

    public DialogBuilder setShowDivider(boolean show) {
        showDivider = show;
        return this;
    }

    public DialogBuilder setShowCloseButton(boolean show) {
        showCloseButton = show;
        return this;
    }

    public DialogBuilder setShowTitle(boolean show) {
        showTitle = show;
        return this;
    }

    /**
     * Only false has an effect; true leaves the current style, so it does not undo an earlier
     * false.
     */
    public DialogBuilder setAnimated(boolean animate) {
        if (!animate) {
            this.animStyle = R.style.DialogNoAnimation;
        }
        return this;
    }

    /**
     * Appends in order. The list must be non-null, since ArrayList.addAll throws on null.
     */
    public DialogBuilder addButtons(List<ButtonBean> items) {
        this.buttons.addAll(items);
        return this;
    }

    /**
     * @deprecated 请参考addItems
     */
    @Deprecated
    public DialogBuilder addItems2(List<DialogItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    public DialogBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public DialogBuilder setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public DialogBuilder setTransparentBackground(boolean transparent) {
        this.transparentBackground = transparent;
        return this;
    }

    public DialogBuilder setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public DialogBuilder setAnimStyle(int animStyle) {
        this.animStyle = animStyle;
        return this;
    }

    public DialogBuilder addParagraph(Paragraph paragraph) {
        paragraphs.add(paragraph);
        return this;
    }

    public DialogBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public DialogBuilder setWindowAnim(int windowAnim) {
        this.windowAnim = windowAnim;
        return this;
    }

    /**
     * When false, button clicks only call the click listener and the dialog stays open.
     */
    public DialogBuilder setDismissOnButtonClick(boolean dismiss) {
        dismissOnButtonClick = dismiss;
        return this;
    }

    /**
     * Overrides width, and the dialog writes the screen width in dp back into width.
     */
    public DialogBuilder setFullWidth(boolean fullwidth) {
        this.fullWidth = fullwidth;
        return this;
    }

    /**
     * Null buttons are skipped.
     */
    public DialogBuilder addButton(ButtonBean button) {
        if (button != null) {
            this.buttons.add(button);
        }
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCanceledOnTouchOutside(boolean canceledOntouchOutside) {
        this.canceledOnTouchOutside = canceledOntouchOutside;
        return this;
    }

    /**
     * Over ANIM_DURATION ms with acceleration, fades to half opacity, shrinks to half size and
     * moves down by one pixel, then leaves the view in that state. The listener is attached before
     * start, so it receives the start and end callbacks.
     */
    public static void animateDismiss(View v, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{1f, 0.5f}).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(v, "scaleX", new float[]{1f, 0.5f}).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(v, "scaleY", new float[]{1f, 0.5f}).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(v, "translationY", new float[]{0f, 1f}).setDuration(ANIM_DURATION));
        animatorSet.setInterpolator(new AccelerateInterpolator());
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public DialogBuilder addButton(int id, String label) {
        return addButton(new ButtonBean(id, label));
    }

    public DialogBuilder addButton(int id, String label, String textColor) {
        return addButton(new ButtonBean(id, label, textColor));
    }

    public DialogBuilder addButton(int id, String label, String textColor, Object tag) {
        return addButton(new ButtonBean(id, label, textColor, tag));
    }

    /**
     * Unlike addButton, there is no null check. The index must lie in 0..size, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public DialogBuilder insertButton(int index, ButtonBean button) {
        this.buttons.add(index, button);
        return this;
    }

    public DialogBuilder addItem(DialogItem item) {
        this.items.add(item);
        return this;
    }

    /**
     * The index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public DialogBuilder insertItem(int index, DialogItem item) {
        this.items.add(index, item);
        return this;
    }

    public DialogBuilder addItems(List<DialogItem> items) {
        if (items != null) {
            this.items.addAll(items);
        }
        return this;
    }

    public DialogBuilder setDismissListener(ItemClickListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogBuilder setShowListener(CancelListener listener) {
        this.showListener = listener;
        return this;
    }

    public DialogBuilder setButtonClickListener(ClickListener listener) {
        this.buttonClickListener = listener;
        return this;
    }

    public DialogBuilder setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public DialogBuilder setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public DialogBuilder setDismissDelay(long millis) {
        this.dismissDelay = millis;
        return this;
    }

    public DialogBuilder setAgreementText(CharSequence agreementText) {
        this.agreementText = agreementText;
        return this;
    }

    public DialogBuilder setMessageColor(int messageColor) {
        this.messageColor = messageColor;
        return this;
    }

    /**
     * Replaces the loader for all dialogs, including ones whose image views have not been built
     * yet.
     */
    public static void setGlobalImageLoader(ImageLoader globalImageLoader) {
        DialogBuilder.globalImageLoader = globalImageLoader;
    }

    /**
     * Both values go to the BaseDialog constructor, so they must be set before build.
     */
    public DialogBuilder setFocusAndTouch(boolean focusable, boolean touchable) {
        this.focusable = focusable;
        this.touchable = touchable;
        return this;
    }

    /**
     * Each call builds a new dialog from the current fields. Built again, the builder keeps the
     * buttons and paragraphs already added, so lists grow rather than reset.
     */
    public CommonDialog build() {
        CommonDialog dialog = new CommonDialog(this);
        return dialog;
    }

    /**
     * Over ANIM_DURATION ms, fades in from transparent while scaling from 0.2 up to 1.1 and back
     * to 1, which gives a slight overshoot.
     */
    public static void animateShow(View v, Animator.AnimatorListener listener) {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(v, "alpha", new float[]{0f, 1f}).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(v, "scaleX", new float[]{0.2f, 1.1f, 1f}).setDuration(ANIM_DURATION),
                ObjectAnimator.ofFloat(v, "scaleY", new float[]{0.2f, 1.1f, 1f}).setDuration(ANIM_DURATION));
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }
}
