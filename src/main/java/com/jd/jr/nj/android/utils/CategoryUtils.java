/*
 * Helpers over a list of CommissionCategory, each with an optional list of second-level Category
 * entries. One clears every check mark, one joins the keys of the checked entries, and one keeps
 * only categories whose second level is non-empty. All three skip categories whose second-level
 * list is null.
 */
package com.jd.jr.nj.android.utils;

import android.text.TextUtils;

import com.jd.jr.nj.android.bean.Category;
import com.jd.jr.nj.android.bean.CommissionCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 佣金分类面板：二级分类的勾选
 */
public class CategoryUtils {

    public static void uncheckAll(List<CommissionCategory> categories) {
        for (CommissionCategory category : categories) {
            if (category.getCat2() == null) {
                continue;
            }
            for (Category c : category.getCat2()) {
                c.setChecked(false);
            }
        }
    }

    /**
     * 勾选的二级分类key，以逗号连接
     */
    public static String joinCheckedKeys(List<CommissionCategory> categories) {
        List<String> keys = new ArrayList<>();
        for (CommissionCategory category : categories) {
            if (category.getCat2() == null) {
                continue;
            }
            for (Category c : category.getCat2()) {
                if (c.isChecked()) {
                    keys.add(c.getKey());
                }
            }
        }
        // Keys appear in list order: checked keys a and c give "a,c", and nothing checked gives an
        // empty string.
        return TextUtils.join(",", keys);
    }

    /**
     * 去掉没有二级分类的一级分类（即"全部"）
     */
    public static List<CommissionCategory> removeAllOption(List<CommissionCategory> data) {
        // Builds a new list and leaves the input unchanged, though the kept categories are the
        // same objects.
        List<CommissionCategory> result = new ArrayList<>();
        for (CommissionCategory category : data) {
            if (category.getCat2() != null && !category.getCat2().isEmpty()) {
                result.add(category);
            }
        }
        return result;
    }
}
