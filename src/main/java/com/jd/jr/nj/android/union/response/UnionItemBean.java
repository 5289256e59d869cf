/*
 * One entry of the data-center list: an image URL and an ordered list of Row title/value pairs.
 * Everything is read-only here, and rows is null unless filled from outside.
 */
package com.jd.jr.nj.android.union.response;

import java.util.List;

/**
 * 数据中心列表的一项：图标与若干行"标题：值"
 */
public class UnionItemBean {
    private String imgUrl;
    private List<Row> rows;

    public String getImgUrl() {
        return imgUrl;
    }

    public List<Row> getRows() {
        return rows;
    }

    public static class Row {
        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
