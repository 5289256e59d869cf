package com.jd.jrapp.library.common.widget.choice;

import android.text.SpannableStringBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row of a choice list. It is either a plain title, or a left title with a subhead, with
 * optional icons, a mask and child entries for two-level selection.
 */
public class ChoiceItem {

    /**
     * Text color used by every constructor that takes no color argument.
     */
    private static final String DEFAULT_COLOR = "#666666";

    /**
     * 标题
     */
    public String title = "请选择";
    /**
     * item项标题的颜色
     */
    public String color = DEFAULT_COLOR;
    /**
     * 相关的附加对象
     */
    public Object extra;
    /**
     * 默认false;true，增加遮罩
     */
    public boolean obscured;
    /**
     * item项左边的小icon
     */
    public int iconResId;
    /**
     * 新左标题
     */
    public String leftTitle = "";
    /**
     * 新左副标题
     */
    public String subhead = "";
    /**
     * Rich-text subhead. ChoiceAdapter shows it only when subhead is empty.
     */
    public SpannableStringBuilder subTitleSpan;
    /**
     * 右边状态icon
     */
    public int stateIconResId;

    /**
     * 两级select，子级可选
     */
    public boolean enabled;

    /**
     * 两级select,列表的节点是否可点击
     */
    public boolean clickable;

    /**
     * 子级数组
     */
    public List<String> items = new ArrayList<>();
    /**
     * 二级孩子保存
     */
    public HashMap<Integer, List<String>> childrenMap = new HashMap<>();

    /**
     * Drives the highlight color and the visibility of the right-side state icon in ChoiceAdapter.
     */
    public boolean selected;

    /**
     * 行尾显示箭头（还有下一级）
     */
    public boolean showArrow;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @param title 标题
     */
    public ChoiceItem(String title) {
        // Plain title row, not selected, default color.
        this(title, DEFAULT_COLOR, false);
    }

    public ChoiceItem(String title, boolean selected) {
        this(title, DEFAULT_COLOR, selected);
    }


    /**
     * @param title 标题
     * @param color 颜色
     */
    public ChoiceItem(String title, String color) {
        this(title, color, false);
    }

    /**
     * Left-title layout. Title is set to "", so ChoiceAdapter hides the plain title view.
     */
    public ChoiceItem(int iconResId, String leftTitle, String subhead, boolean selected) {
        this(iconResId, "", leftTitle, subhead, DEFAULT_COLOR, selected, false);
    }

    public ChoiceItem(int iconResId, String leftTitle, String subhead, boolean selected, SpannableStringBuilder subTitleSpan) {
        // A non-empty subhead still takes precedence over this span in ChoiceAdapter.
        this(iconResId, "", leftTitle, subhead, DEFAULT_COLOR, selected, false, subTitleSpan, 0);
    }

    /**
     * An iconResId of 0 means no icon, and ChoiceAdapter hides the icon view for it.
     */
    public ChoiceItem(String title, String color, boolean selected) {
        this(0, title, "", "", color, selected, false);
    }

    public ChoiceItem(int iconResId, String leftTitle, String subhead, boolean selected, int stateIconResId) {
        this(iconResId, "", leftTitle, subhead, DEFAULT_COLOR, selected, false, stateIconResId);
    }

    public ChoiceItem(int iconResId, String leftTitle, String subhead, boolean selected, boolean obscured) {
        this(iconResId, "", leftTitle, subhead, DEFAULT_COLOR, selected, obscured);
    }

    /**
     * @param iconResId    item项左边的小icon的资源id
     * @param title        item标题
     * @param leftTitle    左侧横排主标题
     * @param subhead      左侧横排副标题
     * @param color        颜色
     * @param selected     是否被选中
     * @param obscured     是否增加遮罩
     */
    public ChoiceItem(int iconResId, String title, String leftTitle, String subhead, String color, boolean selected, boolean obscured) {
        // Delegates with no span and stateIconResId 0, which ChoiceAdapter treats as no state icon
        // image.
        this(iconResId, title, leftTitle, subhead, color, selected, obscured, null, 0);
    }

    /**
     * @param iconResId    item项左边的小icon的资源id
     * @param title        item标题
     * @param leftTitle    左侧横排主标题
     * @param subhead      左侧横排副标题
     * @param color        颜色
     * @param selected     是否被选中
     * @param obscured     是否增加遮罩
     * @param stateIconResId 右边的状态icon
     */
    public ChoiceItem(int iconResId, String title, String leftTitle, String subhead, String color, boolean selected, boolean obscured, int stateIconResId) {
        this(iconResId, title, leftTitle, subhead, color, selected, obscured, null, stateIconResId);
    }

    /**
     * @param iconResId    item项左边的小icon的资源id
     * @param title        item标题
     * @param leftTitle    左侧横排主标题
     * @param subhead      左侧横排副标题
     * @param color        颜色
     * @param selected     是否被选中
     * @param obscured     是否增加遮罩
     * @param subTitleSpan 副标题为 富文本
     * @param stateIconResId 右边的状态icon
     */
    public ChoiceItem(int iconResId, String title, String leftTitle, String subhead, String color, boolean selected, boolean obscured, SpannableStringBuilder subTitleSpan, int stateIconResId) {
        // Arguments replace the field defaults, nulls included. enabled, clickable and items keep
        // their initial values.
        this.iconResId = iconResId;
        this.title = title;
        this.leftTitle = leftTitle;
        this.subhead = subhead;
        this.color = color;
        this.selected = selected;
        this.obscured = obscured;
        this.subTitleSpan = subTitleSpan;
        this.stateIconResId = stateIconResId;
    }

    /**
     * Two-level entry: a left title with its child strings. It is neither selected nor clickable.
     */
    public ChoiceItem(String leftTitle, List<String> items) {
        this(0, "", leftTitle, "", DEFAULT_COLOR, false, false, null, 0, items, false);
    }

    /**
     * @param iconResId    item项左边的小icon的资源id
     * @param title        item标题
     * @param leftTitle    左侧横排主标题
     * @param subhead      左侧横排副标题
     * @param color        颜色
     * @param selected     是否被选中
     * @param obscured     是否增加遮罩
     * @param subTitleSpan 副标题为 富文本
     * @param stateIconResId 右边的状态icon
     * @param cities       二级列表
     */
    public ChoiceItem(int iconResId, String title, String leftTitle, String subhead, String color, boolean selected, boolean obscured, SpannableStringBuilder subTitleSpan, int stateIconResId,
                      List<String> cities, boolean clickable) {
        this.iconResId = iconResId;
        this.title = title;
        this.leftTitle = leftTitle;
        this.subhead = subhead;
        this.color = color;
        this.selected = selected;
        this.obscured = obscured;
        this.subTitleSpan = subTitleSpan;
        this.stateIconResId = stateIconResId;
        // Keeps the given list reference. A null argument replaces the default empty list with
        // null.
        this.items = cities;
        this.clickable = clickable;
    }
}
