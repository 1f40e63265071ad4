/*
 * Names a report file by its report's ID, its file name and its report type, all plain strings.
 */
package com.sysavio.bean;

public class FileInfo {
    private String id; //报表ID
    private String name; //文件名
    private String type; //报表类型
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
}
