/*
 * Records a Word template with the user it belongs to, its file name and its creation time, the
 * time kept as a string.
 */
package com.sysavio.bean;

public class WordTemplate {
    private String user; //所属用户
    private String fileName; //模板名称
    private String createTime; //创建时间
    public String getUser() {
        return user;
    }
    public void setUser(String user) {
        this.user = user;
    }
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    public String getCreateTime() {
        return createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
