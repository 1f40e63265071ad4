/*
 * Minimal ID and name pair, both strings, with no behaviour beyond getters and setters.
 */
package com.sysavio.bean;

public class Json {
    private String id; //编号
    private String name; //名称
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
}
