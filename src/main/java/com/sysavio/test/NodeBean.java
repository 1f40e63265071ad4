/*
 * A tree node bean: an id, a name and a list of child nodes of its own type, each field read and
 * replaced whole by plain getters and setters.
 */
package com.sysavio.test;

import java.util.ArrayList;

public class NodeBean {
    private String id; //节点ID
    private String name; //节点名称
    private ArrayList<NodeBean> nodes; //子节点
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
    public ArrayList<NodeBean> getNodes() {
        return nodes;
    }
    public void setNodes(ArrayList<NodeBean> nodes) {
        this.nodes = nodes;
    }
}
