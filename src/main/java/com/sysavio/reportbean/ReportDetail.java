/*
 * Holds what is known about one report: the table its data comes from, whether it has sub-reports,
 * its parameters and its report file name.
 */
package com.sysavio.reportbean;

import java.util.List;

public class ReportDetail {
    private String tableName; //报表数据表名
    private String hasSubReport; //是否有子报表："Y"/"N"
    /**
     * Stays null until setParameters is called, so callers may see null rather than an empty list.
     */
    private List<ReportParameter> parameters; //报表参数列表
    private String reportFileName; //报表文件名
    public String getTableName() {
        return tableName;
    }
    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
    public String getHasSubReport() {
        return hasSubReport;
    }
    public void setHasSubReport(String hasSubReport) {
        this.hasSubReport = hasSubReport;
    }
    public List<ReportParameter> getParameters() {
        return parameters;
    }
    public void setParameters(List<ReportParameter> parameters) {
        this.parameters = parameters;
    }
    public String getReportFileName() {
        return reportFileName;
    }
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
}
