/*
 * Static helpers that build and show list-style option dialogs on an AlertDialog, plus
 * color-parsing helpers. Each show method validates the options and creates and shows the
 * AlertDialog. It then inflates dialog_options, sets up the optional title, divider and hint,
 * fills the list through OptionsAdapter and fixes the window width from a dimension resource.
 * OptionsAdapter renders each option with its own color and a top, middle or bottom background,
 * and passes clicks to OnOptionClickListener along with the dialog. Colors go through
 * isValidColor, so malformed input falls back to a default instead of failing in Color.parseColor.
 */
package com.jd.jrapp.library.common.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jd.jrapp.library.common.ui.R;

import java.util.regex.Pattern;

/**
 * Description : 选项对话框
 */
public class OptionsDialogs {
    /**
     * 显示选项列表
     *
     * @param context
     * @param optionsText 选项内容列表
     * @param listener    事件监听器
     * @return
     */
    public static Dialog showOptions(Context context, String[] optionsText, OnOptionClickListener listener) {
        // Passes gravity 0 and no title, so only the list shows and items fall back to
        // left-aligned, vertically centred text.
        return showOptionsWithTitleStyle(context, null, 0, null, optionsText, null, listener);
    }

    /**
     * 显示选项列表
     *
     * @param context     上下文
     * @param title       标题
     * @param optionsText 列表内容项
     * @param listener    监听事件
     * @return
     */
    public static Dialog showOptionsWithTitle(Context context, String title, String[] optionsText, OnOptionClickListener listener) {
        // Title and items are left-aligned and vertically centred. The title color falls back to
        // #999999 and item colors to #333333.
        return showOptionsWithTitleStyle(context, title, Gravity.CENTER_VERTICAL | Gravity.LEFT, null, optionsText, null, listener);
    }

    /**
     * 显示选项列表
     *
     * @param context     上下文环境
     * @param title       标题
     * @param localGravity    标题位置
     * @param titleColor  标题颜色
     * @param optionsText 列表内容项
     * @param optionsColor 列表内容项颜色集合
     * @param listener    监听事件
     * @return
     */
    public static Dialog showOptionsWithTitleStyle(Context context, String title, int localGravity,
                                                   String titleColor, String[] optionsText, String[] optionsColor, OnOptionClickListener listener) {
        // A null array or fewer than two options throws IllegalArgumentException before any dialog
        // is created.
        if (optionsText == null || optionsText.length < 2) {
            throw new IllegalArgumentException("The length of optionsText must be more than 0 !");
        }
        AlertDialog dialog = null;
        // On API 11 and later the optionsDialog theme is applied; older versions use the default
        // AlertDialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, R.style.optionsDialog).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        // The dialog is shown before setContentView, so the custom container replaces the content
        // AlertDialog installs while showing. The dialog is already on screen when the method
        // returns.
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.dialog_options, null);
        View title_divider = container.findViewById(R.id.titleDividerView);
        TextView titleTextView = (TextView) container.findViewById(R.id.titleTextView);
        //判断是否需要显示标题
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            // A missing or invalid titleColor falls back to #999999.
            titleTextView.setTextColor(parseColorOr(titleColor, "#999999"));
            // A gravity of 0 keeps the layout's own title gravity.
            if (localGravity != 0) {
                titleTextView.setGravity(localGravity);
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // The divider appears only when a title is shown.
        title_divider.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) container.findViewById(R.id.listView);
        listView.setAdapter(new OptionsAdapter(context, optionsText, optionsColor, localGravity, dialog, listener));
        dialog.setContentView(container);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // The width comes from options_dialog_width in pixels, truncated; setAttributes pushes the
        // change to the window.
        params.width = (int) (context.getResources().getDimension(R.dimen.options_dialog_width));
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 显示选项列表
     *
     * @param context     上下文环境
     * @param title       标题
     * @param hint        提示信息
     * @param localGravity    标题位置
     * @param titleColor  标题颜色
     * @param optionsText 列表内容项
     * @param optionsColor 列表内容项颜色集合
     * @param listener    监听事件
     * @return
     */
    public static Dialog showOptionsWithHint(Context context, String title, String hint, int localGravity,
                                             String titleColor, String[] optionsText,String[] optionsColor, OnOptionClickListener listener) {
        // Same checks and setup as showOptionsWithTitleStyle, plus a hint line below the title.
        if (optionsText == null || optionsText.length < 2) {
            throw new IllegalArgumentException("The length of optionsText must be more than 0 !");
        }
        AlertDialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, R.style.optionsDialog).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.dialog_options, null);
        View title_divider = container.findViewById(R.id.titleDividerView);
        TextView titleTextView = (TextView) container.findViewById(R.id.titleTextView);
        //判断是否需要显示标题
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            titleTextView.setTextColor(parseColorOr(titleColor, "#999999"));
            if (localGravity != 0) {
                titleTextView.setGravity(localGravity);
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }
        // 提示
        TextView tvHint = (TextView) container.findViewById(R.id.tv_message_hint);
        // A null or empty hint hides the hint view. Otherwise the hint takes the title's gravity
        // when that gravity is non-zero.
        if(TextUtils.isEmpty(hint)){
            tvHint.setVisibility(View.GONE);
        }else {
            tvHint.setVisibility(View.VISIBLE);
            tvHint.setText(hint);
            if (localGravity != 0) {
                tvHint.setGravity(localGravity);
            }
        }

        title_divider.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) container.findViewById(R.id.listView);
        listView.setAdapter(new OptionsAdapter(context, optionsText, optionsColor,localGravity, dialog, listener));
        dialog.setContentView(container);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (context.getResources().getDimension(R.dimen.options_dialog_width));
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 显示选项列表
     *
     * @param context     上下文
     * @param title       标题
     * @param titleSize   标题尺寸
     * @param localGravity    标题位置
     * @param titleColor  标题颜色
     * @param icon        标题图标
     * @param iconMargin  标题图标与标题文本间隔影边距
     * @param optionsText 列表内容项
     * @param optionsColor 列表内容项颜色集合
     * @param listener    监听事件
     * @return
     */
    public static Dialog showOptionsWithIcon(Context context, String title, float titleSize,
                                             int localGravity, String titleColor, Drawable icon, int iconMargin, String[] optionsText,String[] optionsColor,OnOptionClickListener listener) {
        if (optionsText == null || optionsText.length < 2) {
            throw new IllegalArgumentException("The length of optionsText must be more than 0 !");
        }
        AlertDialog dialog = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, R.style.optionsDialog).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }
        dialog.show();

        LayoutInflater inflater = LayoutInflater.from(context);
        ViewGroup container = (ViewGroup) inflater.inflate(R.layout.dialog_options, null);
        View title_divider = container.findViewById(R.id.titleDividerView);
        TextView titleTextView = (TextView) container.findViewById(R.id.titleTextView);
        // titleSize is in sp and is applied only when positive.
        if (titleSize > 0) {
            titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSize);
        }
        if (icon != null) {
            // setCompoundDrawables uses the drawable's current bounds, so they are set here to the
            // icon's minimum size. The icon sits above the title text, iconMargin pixels away.
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            titleTextView.setCompoundDrawables(null, icon, null, null);
            titleTextView.setCompoundDrawablePadding(iconMargin);
        }
        //判断是否需要显示标题
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(title);
            titleTextView.setTextColor(parseColorOr(titleColor, "#999999"));
            if (localGravity != 0) {
                titleTextView.setGravity(localGravity);
            }
        } else {
            titleTextView.setVisibility(View.GONE);
        }

        title_divider.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ListView listView = (ListView) container.findViewById(R.id.listView);
        listView.setAdapter(new OptionsAdapter(context, optionsText, optionsColor,localGravity, dialog, listener));
        dialog.setContentView(container);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (context.getResources().getDimension(R.dimen.options_dialog_width));
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    /**
     * 为了保证颜色的正确性或者规范性，默认给入的颜色有保底颜色
     *
     * @param color 指定的颜色
     * @param fallback 保底颜色
     * @return
     */
    public static int parseColorOr(String color, String fallback) {
        // Only the candidate color is validated. The fallback is parsed as is, so an unparseable
        // fallback makes Color.parseColor throw IllegalArgumentException.
        boolean isValidColor = isValidColor(color);
        return Color.parseColor(isValidColor ? color.trim() : fallback);
    }

    /**
     * Accepts only #RRGGBB or #AARRGGBB after trimming. For example, "#abc" passes the length
     * check at 4 but fails the regex, while " #FF0000 " trims to a valid 7-character value.
     */
    public static boolean isValidColor(String color) {
        if (TextUtils.isEmpty(color)) return false;
        color = color.trim();
        if (color.startsWith("#")) {
            if (color.length() == 4 || color.length() == 7 || color.length() == 9) {
                String regExp = "^#([A-Fa-f0-9]{6}|[A-Fa-f0-9]{8})$";
                return Pattern.matches(regExp, color);
            }
        }
        return false;
    }

    /**
     * 选项列表Adapter
     */
    public static class OptionsAdapter extends BaseAdapter {
        private Context context;
        private String[] texts;
        private String[] colors;
        private int     gravity;
        private Dialog dialog;
        private OnOptionClickListener listener;

        /**
         * Keeps references to the arrays and the dialog; colors may be null or shorter than texts.
         */
        public OptionsAdapter(Context context, String[] texts,String[] colors, int gravity, Dialog dialog, OnOptionClickListener listener) {
            this.context = context;
            this.texts = texts;
            this.colors = colors;
            this.gravity = gravity;
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public int getCount() {
            return texts.length;
        }

        @Override
        public String getItem(int position) {
            return texts[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are recycled, and each call resets text, color, gravity and background so
            // nothing carries over from an earlier position.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(R.layout.dialog_options_item, parent, false);
            }
            TextView text = (TextView) convertView;
            final String content = getItem(position);
            final int color = getItemColor(position);
            text.setText(content);
            text.setTextColor(color);
            // Gravity 0 means left-aligned and vertically centred.
            text.setGravity(this.gravity == 0?Gravity.LEFT | Gravity.CENTER_VERTICAL:this.gravity);
            // The first row gets the top background, the last row the bottom one, and the rest the
            // middle one. The callers require at least two options, so both ends always appear.
            if (position == 0) {
                text.setBackgroundResource(R.drawable.selector_dialog_options_item_top);
            } else if (position == getCount() - 1) {
                text.setBackgroundResource(R.drawable.selector_dialog_options_item_bottom);
            } else {
                text.setBackgroundResource(R.drawable.selector_dialog_options_item_middle);
            }
            // With a null listener the rows get no click handler. A click passes the dialog along
            // but does not dismiss it; closing is left to the listener.
            if (listener != null) {
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onOptionClick(content, dialog);
                    }
                });
            }
            return convertView;
        }

        private int getItemColor(int position) {
            int defaultColor = Color.parseColor("#333333");
            // Missing, out-of-range or invalid entries use #333333. For example, a one-entry
            // colors array with three options colors only the first row.
            if(colors != null && position < colors.length && isValidColor(colors[position])){
                    return Color.parseColor(colors[position].trim());
            }

            return defaultColor;
        }

    }

    /**
     * 选项单击事件监听器
     */
    public interface OnOptionClickListener {
        void onOptionClick(String text, Dialog dialog);
    }
}
