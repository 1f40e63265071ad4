package com.sysavio.ipnms.util.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Connects to HSQLDB with the URL "jdbc:hsqldb:" followed by urlConfig; export and import always
 * return false.
 */
public class HsqldbDBO extends CommonDBO {
	// 相关基础属性
	private String urlConfig;
	
	// 构造函数
	public HsqldbDBO(){
		super();	// 调用基类的构造函数
		this.urlConfig = "mem:hsqldb";
	}

	/**
	 * 克隆方法
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		// Builds a fresh instance instead of calling super.clone(), so only urlConfig is carried
		// over and no connection from the base class is shared.
		HsqldbDBO rtnCode = new HsqldbDBO();
		rtnCode.setUrlConfig(this.urlConfig);
		return rtnCode;
	}

	/**
	 * 数据库连接方法
	 * 
	 * @return
	 */
	@Override
	public boolean executeConnect() {
		// 相关基本属性
		boolean rtnCode = false;	// 相关返回值
		String driverName = "org.hsqldb.jdbcDriver";	// 相应的数据库连接驱动名称
		String connUrl = new StringBuilder("jdbc:hsqldb:").append(this.urlConfig).toString();
		// Collapses any "::" to ":", so a urlConfig that starts with a colon, such as ":mem:x",
		// still yields "jdbc:hsqldb:mem:x".
		connUrl = connUrl.replaceAll("[:]{2}", ":");	// 替换掉"::"为":"
		
		try{
			Class.forName(driverName);	// 加载数据库连接驱动
			// Uses the fixed user "sa" with an empty password; the return value is true only if
			// this line completes.
			this.setJdbcConn(DriverManager.getConnection(connUrl,"sa",""));	// 设置数据库连接
			rtnCode = true;	// 成功的连接
		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}	
		
		return rtnCode;
	}

	/**
	 * 数据库导出方法
	 * 
	 * @param Object[], Object参数可以是以下值: String: exportFile
	 * 
	 * @return boolean
	 */
	@Override
	public boolean executeExport(Object ...objs) {
		// Hsqldb导出方法暂时不进行实现
		return false;
	}

	/**
	 * 数据库导入方法
	 * 
	 * @param Object[], Object参数可以是以下值: String: importFile, OutputStream, Writer 
	 * 
	 * @return boolean
	 */
	@Override
	public boolean executeImport(Object ...objs) {
		// Hsqldb导入方法暂时不进行实现
		return false;
	}

	/**
	 * 将当前内容进行字符串打印
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		String rtnCode = "";
		rtnCode = new StringBuilder("[").append(this.getUrlConfig()).append("]")
										.toString();
		
		return rtnCode;	
	}

	/**
	 * @return urlConfig
	 */
	public String getUrlConfig() {
		return urlConfig;
	}

	/**
	 * @param strConfig
	 */
	public void setUrlConfig(String strConfig) {
		this.urlConfig = strConfig;
	}
	
	
}
