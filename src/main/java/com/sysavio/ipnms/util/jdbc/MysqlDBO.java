/*
 * Holds MySQL connection settings, adding a database name to the address, port and credentials
 * kept by CommonDBO. executeConnect builds a jdbc:mysql URL that carries the user and password as
 * query parameters, loads the driver, and stores the opened connection through setJdbcConn. clone
 * and toString read the same settings, and toString leaves the password out.
 */
package com.sysavio.ipnms.util.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class MysqlDBO extends CommonDBO {
	// 相关基础属性
	private String dataBaseName;
	
	// 构造函数
	public MysqlDBO(){
		super();	// 调用基类的构造函数
		// The default names the built-in mysql schema, so executeConnect has a database to put in
		// the URL even if setDataBaseName is never called.
		this.dataBaseName = "mysql";	// 默认数据库名称为mysql
	}
	
	/**
	 * 克隆方法
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		MysqlDBO rtnCode = new MysqlDBO();		
		rtnCode.setServerAddr(this.getServerAddr());
		rtnCode.setServerPort(this.getServerPort());
		rtnCode.setDataBaseName(this.getDataBaseName());
		rtnCode.setUserName(this.getUserName());
		rtnCode.setPassWord(this.getPassWord());
		return rtnCode;
	}
	
	/**
	 * 数据库连接方法
	 * 
	 * @return
	 */
	@Override
	public boolean executeConnect() {
		// 临时变量
		boolean rtnCode = false;
		String strDriverName = "com.mysql.jdbc.Driver";
		String strDBUrl = new StringBuilder("jdbc:mysql://")
					.append(this.getServerAddr()).append(":")
					.append(this.getServerPort()).append("/")
					.append(this.dataBaseName).append("?")
					.append("user=").append(this.getUserName()).append("&")
					.append("password=").append(this.getPassWord()).append("&")
					.append("useUnicode=true")
					.toString();
		
		// Failures are printed and yield false. setJdbcConn runs only after a connection has
		// actually been obtained.
		try{
			Class.forName(strDriverName);	// 加载数据库驱动
			this.setJdbcConn(DriverManager.getConnection(strDBUrl));	// 设置数据库操作连接
			rtnCode = true;	// 返回值成功标志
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
		//TODO: 进行MsqlDB的导出方法实现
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
		//TODO: 进行MsqlDB的导入方法实现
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
		// For example, [h,3306,mysql,u]; the password is not part of the text.
		rtnCode = new StringBuilder("[").append(this.getServerAddr()).append(",")
										.append(this.getServerPort()).append(",")
										.append(this.getDataBaseName()).append(",")
										.append(this.getUserName()).append("]")
										.toString();
		return rtnCode;
	}

	/**
	 * @return dataBaseName
	 */
	public String getDataBaseName() {
		return dataBaseName;
	}

	/**
	 * @param strDBName
	 */
	public void setDataBaseName(String strDBName) {
		this.dataBaseName = strDBName;
	}

	
}
