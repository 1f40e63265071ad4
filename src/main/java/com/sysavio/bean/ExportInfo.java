/*
 * Holds one scheduled export task for a report: its schedule, export format and mail delivery
 * settings. Equality compares only the task content, through the null-tolerant helper same, so two
 * tasks that differ only in task ID, creator or creation time count as equal. hashCode is built
 * from a subset of the fields that equals compares, using the same null-to-empty mapping, so equal
 * tasks hash alike.
 */
package com.sysavio.bean;

public class ExportInfo {
    private String reportID; //报表ID
    private String taskID; //任务ID
    /**
     * Holds the finished cron text, such as the output of an ExportCron class's ToCronString, not
     * the raw hour or day values.
     */
    private String periodTime; //导出周期Cron
    private String periodType; //周期类型：day/week/month/season/year
    private String exportType; //导出类型
    private String isMail; //是否邮件发送
    private String mailBox; //发件邮箱
    private String mailUser; //邮箱用户
    private String mailPassword; //邮箱密码(DES加密)
    private String mailServer; //邮件服务器
    private String mailTo; //收件人
    private String mailCC; //抄送
    private String mailBCC; //密送
    private String mailSubject; //邮件主题
    private String mailContent; //邮件内容
    private String createTime; //创建时间
    private String createBy; //创建人
    public String getReportID() {
        return reportID;
    }
    public void setReportID(String reportID) {
        this.reportID = reportID;
    }
    public String getTaskID() {
        return taskID;
    }
    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }
    public String getPeriodTime() {
        return periodTime;
    }
    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }
    public String getPeriodType() {
        return periodType;
    }
    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
    public String getExportType() {
        return exportType;
    }
    public void setExportType(String exportType) {
        this.exportType = exportType;
    }
    public String getIsMail() {
        return isMail;
    }
    public void setIsMail(String isMail) {
        this.isMail = isMail;
    }
    public String getMailBox() {
        return mailBox;
    }
    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }
    public String getMailUser() {
        return mailUser;
    }
    public void setMailUser(String mailUser) {
        this.mailUser = mailUser;
    }
    public String getMailPassword() {
        return mailPassword;
    }
    public void setMailPassword(String mailPassword) {
        this.mailPassword = mailPassword;
    }
    public String getMailServer() {
        return mailServer;
    }
    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
    }
    public String getMailTo() {
        return mailTo;
    }
    public void setMailTo(String mailTo) {
        this.mailTo = mailTo;
    }
    public String getMailCC() {
        return mailCC;
    }
    public void setMailCC(String mailCC) {
        this.mailCC = mailCC;
    }
    public String getMailBCC() {
        return mailBCC;
    }
    public void setMailBCC(String mailBCC) {
        this.mailBCC = mailBCC;
    }
    public String getMailSubject() {
        return mailSubject;
    }
    public void setMailSubject(String mailSubject) {
        this.mailSubject = mailSubject;
    }
    public String getMailContent() {
        return mailContent;
    }
    public void setMailContent(String mailContent) {
        this.mailContent = mailContent;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
    public String getCreateBy() {
        return createBy;
    }
    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
    /**
     * 比较任务内容：报表、周期、导出类型和邮件设置，XML中读出的空值与null相同，不比较任务ID、创建人和创建时间
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ExportInfo))
            return false;
        ExportInfo other = (ExportInfo) obj;
        // Each field goes through same, so a null on one side and an empty string on the other
        // match; for example reportID null against reportID "" gives text(null) and text(""), both
        // "", so the test is true. The && chain stops at the first differing field.
        return same(reportID, other.reportID) && same(periodTime, other.periodTime)
                && same(periodType, other.periodType) && same(exportType, other.exportType)
                && same(isMail, other.isMail) && same(mailBox, other.mailBox)
                && same(mailUser, other.mailUser) && same(mailPassword, other.mailPassword)
                && same(mailServer, other.mailServer) && same(mailTo, other.mailTo)
                && same(mailCC, other.mailCC) && same(mailBCC, other.mailBCC)
                && same(mailSubject, other.mailSubject) && same(mailContent, other.mailContent);
    }
    @Override
    public int hashCode() {
        // Only report, period time, period type, export type and the mail flag feed the hash. Each
        // is also compared in equals under the same null-to-empty mapping, so equal tasks always
        // get equal hashes, while tasks differing only in mail details share a hash and are told
        // apart by equals. The | separators keep reportID "ab" with periodTime "c" from producing
        // the same text as "a" with "bc".
        return (text(reportID) + "|" + text(periodTime) + "|" + text(periodType) + "|" + text(exportType) + "|" + text(isMail)).hashCode();
    }
    /**
     * Maps null to the empty string, so an absent value and an empty one compare and hash the
     * same.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
    /**
     * Null-tolerant string equality built on text: two nulls are equal, and so are null and "".
     */
    private static boolean same(String a, String b) {
        return text(a).equals(text(b));
    }
}
