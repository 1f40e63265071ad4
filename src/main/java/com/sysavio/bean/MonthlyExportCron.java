/*
 * Builds a monthly seven-field Quartz-style cron expression from an hour and a day of the month.
 */
package com.sysavio.bean;

//每月导出Cron
public class MonthlyExportCron implements IExportCron{
    //Cron格式："0 0 8 1 * ? * "
    //每月       第一个参数为时间，第二个参数为日期
    String hour;
    String day;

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
    @Override
    public String ToCronString(){
        StringBuilder sb = new StringBuilder();
        // Hour "8" and day "1" give "0 0 8 1 * ? *": second 0, minute 0, 8 o'clock, day 1 of every
        // month, any weekday, every year.
        sb.append("0 0 ").append(hour).append(" ").append(day).append(" * ? *");
        return sb.toString();
    }
}
