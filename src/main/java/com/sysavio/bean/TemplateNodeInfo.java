/*
 * Describes one node of a template tree: its ID and name, whether it is a leaf, who created it and
 * when, and its parent's ID. Nodes point only upward through parentId and hold no child list.
 */
package com.sysavio.bean;

public class TemplateNodeInfo {
    private String id; //节点ID
    private String name; //节点名称
    /**
     * A primitive, so a node is not a leaf until setLeaf(true) is called.
     */
    private boolean leaf; //是否叶子节点
    private String createTime; //创建时间
    private String createBy; //创建人
    private String parentId; //父节点ID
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
    public boolean isLeaf() {
        return leaf;
    }
    public void setLeaf(boolean leaf) {
        this.leaf = leaf;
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
    public String getParentId() {
        return parentId;
    }
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }
}
