/*
 * Plain mutable bean that describes one report parameter: its name, value and default, SQL and
 * query text, and a set of option flags, each read and written through a matching getter and
 * setter. Every option is kept as a String rather than a boolean, so code reading it must compare
 * text, and an option that was never set is null. The check mode is the only field with its own
 * type, AuthenticationMode. toString joins all fields into one line for logging.
 */
package com.sysavio.reportbean;

/**
 * 报表参数信息
 */
public class ReportParameter{
	private String name;
	private String description;
	/**
	 * The is-prefixed fields, along with couldBeNull, nullIsNeeded and isRenderNeeded, are flags
	 * stored as text, and nothing here limits which strings they may hold.
	 */
	private String isAssociateUser;
    private String isAssociateParameters;
    private String associateParameterName;
	private String isSQL;
	private String sql;
	private String isQuatoNeeded;
	private String couldBeNull;
	/**
	 * Stays null until a setter is called, since no default check mode is assigned.
	 */
	private AuthenticationMode authenticationMode;
	/**
	 * value and defaultValue are independent fields, and nothing in this bean copies the default
	 * into value when value is null.
	 */
	private String value;
	private String isRenderNeeded;
	private String defaultValue;
    private String type;
    private String check;
    private String nullIsNeeded;
    private String queryString;
    /**
     * The length is text as well, so a caller that needs a number must parse it, and a non-numeric
     * string is accepted here without complaint.
     */
    private String length ;
    
    
    
    
	
	public String getLength() {
		return length;
	}
	public void setLength(String length) {
		this.length = length;
	}
	public String getCheck() {
		return check;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public String getIsRenderNeeded() {
		return isRenderNeeded;
	}
	public void setIsRenderNeeded(String isRenderNeeded) {
		this.isRenderNeeded = isRenderNeeded;
	}
	public String getAssociateParameterName() {
		return associateParameterName;
	}
	public void setAssociateParameterName(String associateParameterName) {
		this.associateParameterName = associateParameterName;
	}
	public AuthenticationMode getAuthenticationMode() {
		return authenticationMode;
	}
	public void setAuthenticationMode(AuthenticationMode authenticationMode) {
		this.authenticationMode = authenticationMode;
	}
	public String getCouldBeNull() {
		return couldBeNull;
	}
	public void setCouldBeNull(String couldBeNull) {
		this.couldBeNull = couldBeNull;
	}
	public String getIsAssociateUser() {
		return isAssociateUser;
	}
	public void setIsAssociateUser(String isAssociateUser) {
		this.isAssociateUser = isAssociateUser;
	}
	public String getIsQuatoNeeded() {
		return isQuatoNeeded;
	}
	public void setIsQuatoNeeded(String isQuatoNeeded) {
		this.isQuatoNeeded = isQuatoNeeded;
	}
	public String getIsSQL() {
		return isSQL;
	}
	public void setIsSQL(String isSQL) {
		this.isSQL = isSQL;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	
	public String getIsAssociateParameters() {
		return isAssociateParameters;
	}
	public void setIsAssociateParameters(String isAssociateParameters) {
		this.isAssociateParameters = isAssociateParameters;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getNullIsNeeded() {
		return nullIsNeeded;
	}
	public void setNullIsNeeded(String nullIsNeeded) {
		this.nullIsNeeded = nullIsNeeded;
	}
	
	
	public String getQueryString() {
		return queryString;
	}
	public void setQueryString(String queryString) {
		this.queryString = queryString;
	}
	@Override
	public String toString() {
		// Prints all eighteen fields in declaration order, and unset fields appear as the word
		// null. A field added to the class stays out of this output until it is also appended to
		// this chain.
		return "ReportParameter [name=" + name
				+ ", description=" + description + ", isAssociateUser="
				+ isAssociateUser + ", isAssociateParameters="
				+ isAssociateParameters + ", associateParameterName="
				+ associateParameterName + ", isSQL=" + isSQL + ", sql=" + sql
				+ ", isQuatoNeeded=" + isQuatoNeeded + ", couldBeNull="
				+ couldBeNull + ", authenticationMode=" + authenticationMode
				+ ", value=" + value + ", isRenderNeeded=" + isRenderNeeded
				+ ", defaultValue=" + defaultValue + ", type=" + type
				+ ", check=" + check + ", nullIsNeeded=" + nullIsNeeded
				+ ", queryString=" + queryString + ", length=" + length + "]";
	}
	
	
}
