/*
 * Method-name strings for the stock market component, grouped in a nested class so they stay
 * separate from the general names in CommonCodes. Every value uses the same "METHOD_" prefix, so
 * none of them equals a CommonCodes name without that prefix.
 */
package com.jd.jrapp.library.common.constants;

/**
 * 行情组件通用代码表
 */
public class StockConstants {

    /**
     * 行情组件调用组件的请求方法
     */
    public static class StockMethodNames {
        /**
         * These are navigation requests: the market, stock, US ETF, US stock, US index and custom
         * detail pages, expert rankings, and inner and outer jumps.
         */
        public static final String jumpMarketDetailMethod = "METHOD_jumpMarketDetail";
        public static final String jumpStockDetailMethod = "METHOD_jumpStockDetail";
        public static final String jumpInnerMethod = "METHOD_jumpInner";
        public static final String jumpUsETFDetailMethod = "METHOD_jumpUsETFDetail";
        public static final String jumpUsStockDetailMethod = "METHOD_jumpUsStockDetail";
        public static final String jumpExpertTopMethod = "METHOD_jumpExpertTop";
        public static final String jumpUsIndexDetailMethod = "METHOD_jumpUsIndexDetail";
        public static final String jumpStockPageMethod = "METHOD_jumpStockPage";
        public static final String jumpOuterMethod = "METHOD_jumpOuter";
        /**
         * Lifecycle and account events follow: app exit, login and logout. After them come
         * watchlist add and cancel, opening the main page and reporting stock data.
         */
        public static final String onAppExitMethod = "METHOD_onAppExit";
        public static final String onLoginInMethod = "METHOD_onLoginIn";
        public static final String onLoginOutMethod = "METHOD_onLoginOut";
        public static final String cancelAttStockMethod = "METHOD_cancelAttStock";
        public static final String addAttStockMethod = "METHOD_addAttStock";
        public static final String jumpCustomDetailMethod = "METHOD_jumpCustomDetail";
        public static final String openStockMainPageMethod = "METHOD_openStockMainPage";
        public static final String reportStockDataMethod = "METHOD_reportStockData";
    }
}
