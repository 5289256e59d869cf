/*
 * Three string names for host interface modules, kept in one place so every caller spells the
 * instance name the same way.
 */
package com.jd.jrapp.library.common.constants;

/**
 * 通用组件
 * 获取实例名
 */
public class ModuleNames {
    public static final String hostBaseInterface = "HostBaseInterface";
    public static final String hostKeplerBusinessModule = "HostKeplerBusinessInterfaceModule";
    public static final String hostStockBusinessModule = "HostStockBusinessInterfaceModule";
}
