/*
 * Builds a daily cron expression from an hour string: ToCronString returns 0 0 <hour> * * ? *, so
 * hour 8 gives 0 0 8 * * ? *.
 */
package com.sysavio.bean;

//每日导出Cron
public class DaylyExportCron implements IExportCron{
    //Cron格式："0 0 8 * * ? * "
    //每日       第一个参数为时间
    String hour;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }
    @Override
    public String ToCronString(){
        StringBuilder sb = new StringBuilder();
        sb.append("0 0 ").append(hour).append(" ").append("* * ? *");
        System.out.println(sb.toString());
        return sb.toString();
    }
}
