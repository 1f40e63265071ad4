/*
 * Contract for objects that can render themselves as cron expression text.
 */
package com.sysavio.bean;

//导出Cron接口
public interface IExportCron {
    public String ToCronString();
}
