/*
 * Holds Sybase connection settings: the address, port and credentials from CommonDBO, plus a
 * database name kept here. executeConnect uses the same jTDS driver class as SqlServerDBO but with
 * the sybase URL prefix, and stores the opened connection through setJdbcConn. clone and toString
 * work from the same settings, and main runs a manual connection check.
 */
package com.sysavio.ipnms.util.jdbc;

import java.sql.DriverManager;
import java.sql.SQLException;

public class SybaseDBO extends CommonDBO {
	// 基础属性
	private String dataBaseName;

	// 构造函数
	public SybaseDBO(){
		super();	// 调用基类的构造函数
		this.dataBaseName = "";	// 数据库默认名称为""
	}
	
	/**
	 * 克隆方法
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		SybaseDBO rtnCode = new SybaseDBO();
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
		String strDriverName = "net.sourceforge.jtds.jdbc.Driver";
		String strDBUrl = new StringBuilder("jdbc:jtds:sybase://")
						.append(this.getServerAddr()).append(":")
						.append(this.getServerPort()).append("/")
						.append(this.dataBaseName)
						.toString();
		
		// Any driver or connection error is printed and reported as false. setJdbcConn is reached
		// only after getConnection returns.
		try{
			Class.forName(strDriverName);	// 加载数据库驱动
			this.setJdbcConn(DriverManager.getConnection(strDBUrl, this.getUserName(), this.getPassWord()));	// 设置数据库操作连接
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
		// For example, [h,5000,d,u]; the password is omitted.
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

	// 测试专用方法
	public static void main(String[] args){
		// A manual check that fills in fixed settings, including an empty password. executeConnect
		// catches its own exceptions, so on failure the printed stack trace comes before "Connect
		// Failure".
		SybaseDBO sybase = new SybaseDBO();
		sybase.setServerAddr("192.168.6.29");
		sybase.setServerPort("4100");
		sybase.setUserName("sa");
		sybase.setPassWord("");
		sybase.setDataBaseName("user_db");
		if(sybase.executeConnect()){
			System.out.println("Connect OK");
		}else{
			System.out.println("Connect Failure");
		}
	}
}
