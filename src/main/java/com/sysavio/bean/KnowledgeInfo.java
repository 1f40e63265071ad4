/*
 * Plain data holder for one knowledge point: a default value, optional SQL with its flag, Chinese
 * and English names, render settings and a render type. Every accessor just stores or returns its
 * field, and nothing here checks or links the values.
 */
package com.sysavio.bean;

public class KnowledgeInfo {
    //默认值
    private String defaultValue;
    //是否有SQL语句
    private boolean isSQL;
    //节点中文名称
    private String nameCN;
    
    //节点英文名称
    private String nameEN;
    //渲染设置
    private RenderSettings renderSettrings;
    //知识点渲染的方法声明
    private String renderType;
    /**
     * sql has no comment of its own, and nothing here ties it to isSQL, so callers must set both
     * together.
     */
    private String sql;
    
    
    public String getDefaultValue() {
        return defaultValue;
    }
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }
    /**
     * Because the accessors are named isSQL and setSQL, JavaBean introspection sees the property
     * as SQL, not isSQL.
     */
    public boolean isSQL() {
        return isSQL;
    }
    public void setSQL(boolean isSQL) {
        this.isSQL = isSQL;
    }
    public String getNameCN() {
        return nameCN;
    }
    public void setNameCN(String nameCN) {
        this.nameCN = nameCN;
    }
    public String getNameEN() {
        return nameEN;
    }
    public void setNameEN(String nameEN) {
        this.nameEN = nameEN;
    }
    public RenderSettings getRenderSettrings() {
        return renderSettrings;
    }
    public void setRenderSettrings(RenderSettings renderSettrings) {
        this.renderSettrings = renderSettrings;
    }
    public String getRenderType() {
        return renderType;
    }
    public void setRenderType(String renderType) {
        this.renderType = renderType;
    }
    public String getSql() {
        return sql;
    }
    public void setSql(String sql) {
        this.sql = sql;
    }
    
}
