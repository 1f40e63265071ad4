/*
 * Builds a yearly seven-field cron expression from an hour, a day of the month and a month.
 */
package com.sysavio.bean;

//每年导出Cron
public class YearExportCron implements IExportCron{
    //Cron格式："0 0 8 1 1 ? * "
    //每年       第一个参数为时间，第二个参数为日期，第三个参数为月份
    String hour;
    String day;
    String month;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }
    @Override
    public String ToCronString(){
        StringBuilder sb = new StringBuilder();
        // Hour "8", day "1" and month "1" give "0 0 8 1 1 ? *", firing once a year at 8:00 on that
        // date; the weekday field is "?" because the date fixes the day.
        sb.append("0 0 ").append(hour).append(" ").append(day).append(" ").append(month).append(" ? *");
        return sb.toString();
    }
}
