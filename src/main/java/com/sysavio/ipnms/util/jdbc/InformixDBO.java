/*
 * Holds Informix connection settings on top of CommonDBO. The address, port, user name and
 * password come from the base class, and this class adds the database name and the Informix server
 * name. executeConnect folds all six values into one informix-sqli URL, loads the driver class and
 * hands the opened connection to the base through setJdbcConn, so the setters have to be called
 * before it. clone copies the same six settings into a new instance built by the constructor, and
 * toString prints them without the password.
 */
package com.sysavio.ipnms.util.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class InformixDBO extends CommonDBO {
	// 相关基础属性
	private String dataBaseName;
	/**
	 * Written into the URL as the informixserver property; with the empty default the URL carries
	 * "informixserver=;" with no value.
	 */
	private String serverName;
	
	// 构造函数
	public InformixDBO(){
		super();	// 调用基类的构造函数
		this.dataBaseName = "";	// 默认数据库名称设置为""
		this.serverName = "";	// 默认数据库服务器名称为""
	}

	/**
	 * 克隆方法
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		InformixDBO rtnCode = new InformixDBO();
		rtnCode.setServerAddr(this.getServerAddr());
		rtnCode.setServerPort(this.getServerPort());
		rtnCode.setServerName(this.getServerName());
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
		String strDriverName = "com.informix.jdbc.IfxDriver";
		String strDBUrl = new StringBuilder("jdbc:informix-sqli://")
						.append(this.getServerAddr()).append(":")
						.append(this.getServerPort()).append("/")
						.append(this.getDataBaseName()).append(":")
						.append("informixserver=").append(this.getServerName()).append(";")
						.append("user=").append(this.getUserName()).append(";")
						.append("password=").append(this.getPassWord()).append(";")
						.append("DB_LOCALE=zh_CN.gb;")
						.append("CLIENT_LOCALE=zh_CN.gb")
						.toString();
		
		// A missing driver class or a refused connection is printed and reported only as false.
		// setJdbcConn runs only after getConnection has returned, so a failed attempt never
		// reaches it.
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
		//TODO: 进行InformixDB的导出方法实现	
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
		//TODO: 进行InformixDB的导入方法实现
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
		// Prints address, port, server name, database and user, in that order, for example
		// [h,1526,s,d,u]; the password is not included.
		rtnCode = new StringBuilder("[").append(this.getServerAddr()).append(",")
											.append(this.getServerPort()).append(",")
											.append(this.getServerName()).append(",")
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

	/**
	 * @return serverName
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * @param strDBServer
	 */
	public void setServerName(String strDBServer) {
		this.serverName = strDBServer;
	}
	
	
}
