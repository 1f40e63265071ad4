/*
 * Holds one report parameter saved for an export task: its name, type and value, an optional user
 * label, and a query string. createTime is stamped once when the object is built and has no
 * setter. equals compares the saved content through the null-tolerant same, and hashCode uses a
 * subset of those fields, so equal parameters share a hash.
 */
package com.sysavio.bean;

import com.sysavio.reports.common.DateUtil;

public class Parameter {
    private String reportID; //报表ID
    private String taskID; //任务ID
    private String name; //参数名
    private String type; //参数类型
    private String value; //参数值
    private String description; //参数描述
    private boolean hasUserLabel; //是否有用户标签
    private String userLabel; //用户标签
    private String userLabelValue; //用户标签值
    private String queryString; //查询语句
    /**
     * Set at construction in yyyy-MM-dd HH:mm:ss form; with no setter, each object carries the
     * time of its own creation.
     */
    private String createTime = DateUtil.getStringDate(); //创建时间
    public String getReportID() {
        return reportID;
    }
    public void setReportID(String reportID) {
        this.reportID = reportID;
    }
    public String getTaskID() {
        return taskID;
    }
    public void setTaskID(String taskID) {
        this.taskID = taskID;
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
    public String getValue() {
        return value;
    }
    public void setValue(String value) {
        this.value = value;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public boolean isHasUserLabel() {
        return hasUserLabel;
    }
    public void setHasUserLabel(boolean hasUserLabel) {
        this.hasUserLabel = hasUserLabel;
    }
    public String getUserLabel() {
        return userLabel;
    }
    public void setUserLabel(String userLabel) {
        this.userLabel = userLabel;
    }
    public String getUserLabelValue() {
        return userLabelValue;
    }
    public void setUserLabelValue(String userLabelValue) {
        this.userLabelValue = userLabelValue;
    }
    public String getQueryString() {
        return queryString;
    }
    public void setQueryString(String queryString) {
        this.queryString = queryString;
    }
    public String getCreateTime() {
        return createTime;
    }
    /**
     * 比较参数的保存内容：报表、任务、参数名、类型、值和用户标签，XML中读出的空值与null相同，不比较描述和创建时间
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Parameter))
            return false;
        Parameter other = (Parameter) obj;
        // hasUserLabel is a primitive and is compared with ==; every String field goes through
        // same, so null and "" match, e.g. userLabel null against "" is equal.
        return same(reportID, other.reportID) && same(taskID, other.taskID)
                && same(name, other.name) && same(type, other.type)
                && same(value, other.value) && hasUserLabel == other.hasUserLabel
                && same(userLabel, other.userLabel) && same(userLabelValue, other.userLabelValue)
                && same(queryString, other.queryString);
    }
    @Override
    public int hashCode() {
        // Hashes only report, task, name and value, each also compared in equals under the same
        // null-to-empty mapping, so equal parameters always hash alike; parameters that differ
        // only in type or label share a hash and are told apart by equals.
        return (text(reportID) + "|" + text(taskID) + "|" + text(name) + "|" + text(value)).hashCode();
    }
    /**
     * Maps null to "", so a missing value and an empty one compare and hash the same.
     */
    private static String text(String value) {
        return value == null ? "" : value;
    }
    /**
     * Null-tolerant equality: two nulls are equal, and so are null and "".
     */
    private static boolean same(String a, String b) {
        return text(a).equals(text(b));
    }
}
