/*
 * Describes a scheduled export of a Word analysis report template: which template file, the period
 * type and cron schedule, and the mail server, sender, login, recipients, subject and body to use
 * when mail is on. It carries much the same settings as ExportInfo, but its mail flag is a
 * primitive boolean instead of a string, and the template is named by file name rather than by
 * report ID. It defines no equals or hashCode, so two instances are equal only when they are the
 * same object, and every value is stored exactly as given.
 */
package com.sysavio.bean;

public class WordAnalyzeReportTemplateExport {
    private String anaylyzeId; //任务ID
    private String fileName; //模板名称
    private String periodType; //周期类型：day/week/month/season/year
    private String periodTime; //导出周期Cron
    /**
     * Defaults to false until setMail(true) is called.
     */
    private boolean mail; //是否邮件发送
    private String mailServer; //邮件服务器
    private String mailBox; //发件邮箱
    private String mailUser; //邮箱用户
    private String mailPassword; //邮箱密码(DES加密)
    private String mailTo; //收件人
    private String mailCC; //抄送
    private String mailBCC; //密送
    private String subject; //邮件主题
    private String content; //邮件内容
    private String createBy; //创建人
    private String createTime; //创建时间
    public String getAnaylyzeId() {
        return anaylyzeId;
    }
    public void setAnaylyzeId(String anaylyzeId) {
        this.anaylyzeId = anaylyzeId;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getPeriodType() {
        return periodType;
    }
    public void setPeriodType(String periodType) {
        this.periodType = periodType;
    }
    public String getPeriodTime() {
        return periodTime;
    }
    public void setPeriodTime(String periodTime) {
        this.periodTime = periodTime;
    }
    public boolean isMail() {
        return mail;
    }
    public void setMail(boolean mail) {
        this.mail = mail;
    }
    public String getMailServer() {
        return mailServer;
    }
    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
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
    public String getSubject() {
        return subject;
    }
    public void setSubject(String subject) {
        this.subject = subject;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCreateBy() {
        return createBy;
    }
    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
