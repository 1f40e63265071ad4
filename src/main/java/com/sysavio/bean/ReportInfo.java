/*
 * Plain data holder for one report export: report id and name, the chosen export folder, the
 * stored file name, the exported file's absolute path and a node id. Accessors store and return
 * values as given, with no checks.
 */
package com.sysavio.bean;

public class ReportInfo {
    private String reportID;       //报表ID
    private String reportName;      //报表名称
    private String exportPath;      //导出选择的文件夹路径
    private String reportFileName;  //报表存储时候的名称
    /**
     * absoluteFilePath is set on its own; nothing here builds it from exportPath and
     * reportFileName, so callers must keep the three consistent.
     */
    private String absoluteFilePath;//导出文件的绝对路径
    private String nodeID;
    public String getReportName() {
        return reportName;
    }
    public void setReportName(String reportName) {
        this.reportName = reportName;
    }
    public String getExportPath() {
        return exportPath;
    }
    public void setExportPath(String exportPath) {
        this.exportPath = exportPath;
    }
    public String getReportFileName() {
        return reportFileName;
    }
    public void setReportFileName(String reportFileName) {
        this.reportFileName = reportFileName;
    }
    public String getNodeID() {
        return nodeID;
    }
    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }
    public String getReportID() {
        return reportID;
    }
    public void setReportID(String reportID) {
        this.reportID = reportID;
    }
    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }
    public void setAbsoluteFilePath(String absoluteFilePath) {
        this.absoluteFilePath = absoluteFilePath;
    }
}
