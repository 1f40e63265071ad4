/*
 * Pairs a user name with the list of template files that user created; files stays null until
 * setFiles is called.
 */
package com.sysavio.bean;

import java.util.List;

public class User {
    private String name; //用户名
    private List<TemplateFile> files; //用户创建的模板
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public List<TemplateFile> getFiles() {
        return files;
    }
    public void setFiles(List<TemplateFile> files) {
        this.files = files;
    }
}
