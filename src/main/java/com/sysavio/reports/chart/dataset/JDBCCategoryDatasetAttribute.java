/*
 * Extends the JFreeChart JDBC category dataset with a field for its query text. The constructor
 * only passes the connection settings to the superclass, and this class never runs sqlStr itself.
 */
package com.sysavio.reports.chart.dataset;

import java.sql.SQLException;

import org.jfree.data.jdbc.JDBCCategoryDataset;

/**
 * 分类图表的JDBC数据集，sqlStr为图表定义文件中配置的SQL语句，
 * 其中的$!PMetarnet{n}由图表工厂替换为条件后再执行查询
 */
public class JDBCCategoryDatasetAttribute extends JDBCCategoryDataset {
	private static final long serialVersionUID = 1L;
	private String sqlStr;

	public JDBCCategoryDatasetAttribute(String url, String driverName, String user, String password)
			throws ClassNotFoundException, SQLException {
		super(url, driverName, user, password);
	}

	public String getSqlStr() {
		return sqlStr;
	}

	public void setSqlStr(String sqlStr) {
		this.sqlStr = sqlStr;
	}
}
