/*
 * Names the report's built-in variables: page and column numbers, data row count and totals.
 */
package com.sysavio.bean;

public enum DefalutVariable {
    /**
     * 当前页
     */
    PAGE_NUMBER,
    /**
     * 当前列
     */
    COLUMN_NUMBER,
    /**
     * 报表中数据行数量
     */
    REPORT_COUNT,
    
    /**
     * 总页数
     */
    PAGE_COUNT,
    /**
     * 总列数
     */
    COLUMN_COUNT;
}
