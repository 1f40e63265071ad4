package com.sysavio.bean;

/**
 * 默认参数
 */
public enum DefaultParameter {
    /**
     * parameters map
     */
    REPORT_PARAMETERS_MAP,
    
    /**
     * JDBC Connection
     */
    REPORT_CONNECTION,
    
    /**
     * 报表的最大行数
     */
    REPORT_MAX_COUNT,
    
    /**
     *  JRDataSource
     */
    REPORT_DATA_SOURCE,
    
    /**
     * JasperReports extension
     */
    REPORT_SCRIPTLET,
    
    /**
     * Report locale
     */
    REPORT_LOCALE,
    
    /**
     * ResourceBundle
     */
    REPORT_RESOURCE_BUNDLE,
    /**
     * Report TimeZone
     */
    REPORT_TIME_ZONE,
    /**
     * Report
     */
    REPORT_VIRTUALIZER,
    
    /**
     * ClassLoader
     */
    REPORT_CLASS_LOADER,
    
    /**
     * URLStreamHandlerFactory
     */
    REPORT_URL_HANDLER_FACTORY,
    
    /**
     * FormatFactory
     */
    REPORT_FORMAT_FACTORY,
    
    /**
     * ignore pagination
     */
    IS_IGNORE_PAGINATION,
    
    /**
     * hibernate Session
     */
    HIBERNATE_SESSION,
    
    /**
     * xml data document
     */
    XML_DATA_DOCUMENT,
    
    /**
     * jpa query hints map
     */
    JPA_QUERY_HINTS_MAP,
    
    /**
     * mondrian connection
     */
    MONDRIAN_CONNECTION;
}
