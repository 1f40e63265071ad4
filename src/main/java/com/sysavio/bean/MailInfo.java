/*
 * Carries everything needed to send one mail: the sender address, server, login user and password,
 * the To, CC and BCC recipients, and the subject and body. The fields mirror the mail settings of
 * ExportInfo, with subject and content under shorter names. Every setter stores its string as
 * given, with no validation, so null or empty recipient fields pass through unchanged.
 */
package com.sysavio.bean;

public class MailInfo {
    private String mailBox; //发件邮箱
    private String mailServer; //邮件服务器
    private String mailUser; //邮箱用户
    /**
     * Holds whatever string the caller supplies; nothing in this class encrypts or decrypts it.
     */
    private String mailPassword; //邮箱密码
    private String mailTo; //收件人
    private String mailCC; //抄送
    private String mailBCC; //密送
    private String subject; //邮件主题
    private String content; //邮件内容
    public String getMailBox() {
        return mailBox;
    }
    public void setMailBox(String mailBox) {
        this.mailBox = mailBox;
    }
    public String getMailServer() {
        return mailServer;
    }
    public void setMailServer(String mailServer) {
        this.mailServer = mailServer;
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
}
