/*
 * Builds a weekly seven-field cron expression from an hour and a weekday.
 */
package com.sysavio.bean;

//每周导出Cron
public class WeeklyExportCron implements IExportCron{
    //Cron格式："0 0 8 ? * MON * "
    //每周       第一个参数为时间，第二个参数为星期(SUN、MON ... SAT)
    String hour;
    String weekDay;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getWeekDay() {
        return weekDay;
    }

    public void setWeekDay(String weekDay) {
        this.weekDay = weekDay;
    }
    @Override
    public String ToCronString(){
        StringBuilder sb = new StringBuilder();
        // Day of month is "?" because the weekday field fixes the day; hour "8" and weekDay "MON"
        // give "0 0 8 ? * MON *".
        sb.append("0 0 ").append(hour).append(" ? * ").append(weekDay).append(" *");
        return sb.toString();
    }
}
