/*
 * Builds a quarterly seven-field cron expression that fires at the same hour and day in one chosen
 * month of every quarter.
 */
package com.sysavio.bean;

//每季度导出Cron
public class SeasonlyExportCron implements IExportCron{
    //Cron格式："0 0 8 1 1,4,7,10 ? * "
    //每季度     第一个参数为时间，第二个参数为日期，第三个参数为季度中的第几个月(1-3)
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
        // month is the month within the quarter and must parse as an integer, or parseInt throws
        // NumberFormatException.
        int m = Integer.parseInt(month);
        StringBuilder sb = new StringBuilder();
        // The four months are m, m+3, m+6 and m+9: month "2", hour "8" and day "1" give "0 0 8 1
        // 2,5,8,11 ? *".
        sb.append("0 0 ").append(hour).append(" ").append(day).append(" ")
          .append(m).append(",").append(m + 3).append(",").append(m + 6).append(",").append(m + 9).append(" ? *");
        return sb.toString();
    }
}
