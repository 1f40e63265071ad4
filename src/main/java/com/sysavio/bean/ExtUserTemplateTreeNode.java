/*
 * Node of a user-template tree, carrying a label, icon values for delete and modify actions, the
 * UI provider name, a string leaf flag and its own child nodes, so nodes nest to any depth.
 */
package com.sysavio.bean;

import java.util.List;

public class ExtUserTemplateTreeNode {
    private String name; //节点名称
    private String deleteIcon; //删除图标
    private String modifyIcon; //修改图标
    private String uiProvider; //Ext树节点的UI
    private String leaf; //是否叶子节点："true"/"false"
    /**
     * Starts as null, unlike JsonNode, so a node that never had setChildren called has no list at
     * all, and readers must handle null.
     */
    private List<ExtUserTemplateTreeNode> children; //子节点
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDeleteIcon() {
        return deleteIcon;
    }
    public void setDeleteIcon(String deleteIcon) {
        this.deleteIcon = deleteIcon;
    }
    public String getModifyIcon() {
        return modifyIcon;
    }
    public void setModifyIcon(String modifyIcon) {
        this.modifyIcon = modifyIcon;
    }
    public String getUiProvider() {
        return uiProvider;
    }
    public void setUiProvider(String uiProvider) {
        this.uiProvider = uiProvider;
    }
    public String getLeaf() {
        return leaf;
    }
    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }
    public List<ExtUserTemplateTreeNode> getChildren() {
        return children;
    }
    public void setChildren(List<ExtUserTemplateTreeNode> children) {
        this.children = children;
    }
}
