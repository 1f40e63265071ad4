/*
 * Flat tree-node record with an ID, display text, a leaf flag kept as the string "true" or
 * "false", and a checked state; unlike JsonNode it holds no child list.
 */
package com.sysavio.bean;

public class JSONTreeNode {
    private String id; //节点ID
    private String text; //节点显示文字
    private String leaf; //是否叶子节点："true"/"false"
    /**
     * A primitive, so a new node starts unchecked (false).
     */
    private boolean checked; //是否勾选
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text = text;
    }
    public String getLeaf() {
        return leaf;
    }
    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }
    public boolean isChecked() {
        return checked;
    }
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
