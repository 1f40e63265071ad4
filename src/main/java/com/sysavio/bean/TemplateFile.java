/*
 * Holds only the file name of one template that a user created.
 */
package com.sysavio.bean;

public class TemplateFile {
    private String fileName; //模板文件名
    public String getFileName() {
        return fileName;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
