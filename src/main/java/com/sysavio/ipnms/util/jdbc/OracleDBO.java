/*
 * Connects to an Oracle database through the thin driver, and exports or imports it by running the
 * exp and imp command-line tools. The address, port, user name and password come from CommonDBO,
 * and the SID is kept here. executeConnect builds a host:port:SID URL and stores the connection
 * through setJdbcConn. executeExport and executeImport both pass their arguments to excuteXxport,
 * which builds a command line from the credentials and the SID and appends any key=value options.
 * It then starts the process, hands it to logHandler together with any stream or writer argument,
 * and waits for the exit code.
 */
package com.sysavio.ipnms.util.jdbc;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;

import org.apache.log4j.Logger;

public class OracleDBO extends CommonDBO {
	// 相关固定属性
	private static final Logger LOGGER = Logger.getLogger(OracleDBO.class);
	
	// 基础属性
	private String serverSid;
	
	// 构造函数
	public OracleDBO(){
		super();	// 调用基类的方法
		this.serverSid = "";	// 相应的Server的sid值
	}
	
	/**
	 * 克隆方法
	 * 
	 * @return Object
	 * @throws CloneNotSupportedException
	 */
	@Override
	protected Object clone() throws CloneNotSupportedException {
		OracleDBO rtnCode = new OracleDBO();
		rtnCode.setServerAddr(this.getServerAddr());
		rtnCode.setServerPort(this.getServerPort());
		rtnCode.setServerSid(this.getServerSid());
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
		String strDriverName = "oracle.jdbc.driver.OracleDriver";
		// Address h, port 1521 and SID orcl give jdbc:oracle:thin:@h:1521:orcl. The user name and
		// password are passed to getConnection as separate arguments.
		String strDBUrl = new StringBuilder("jdbc:oracle:thin:@")
							.append(this.getServerAddr()).append(":")
							.append(this.getServerPort()).append(":")
							.append(this.serverSid)
							.toString();
		try{
			Class.forName(strDriverName);	// 加载数据库连接驱动类
			this.setJdbcConn(DriverManager.getConnection(strDBUrl, this.getUserName(), this.getPassWord()));	// 设置连接
			rtnCode = true;	// 设置返回值为true即成功连接到相应的数据库
		}catch(SQLException e){
			e.printStackTrace();
		}catch(ClassNotFoundException e){
			e.printStackTrace();
		}
		
		return rtnCode;
	}

	/**
	 * 数据库导出方法，调用exp命令进行导出
	 * 
	 * @param Object[], Object参数可以是以下值: String: exportFile
	 * 
	 * @return boolean
	 */
	@Override
	public boolean executeExport(Object ...objs) {
		// 相应的调用内部的方法
		return this.excuteXxport("exp", objs);
	}

	/**
	 * 数据库导入方法，调用imp命令进行导入
	 * 
	 * @param Object[], Object参数可以是以下值: String: importFile, OutputStream, Writer 
	 * 
	 * @return boolean
	 */
	@Override
	public boolean executeImport(Object ...objs) {
		// 相应的调用内部的方法
		return this.excuteXxport("imp", objs);
	}
	
	/**
	 * 本类对executeImport与executeExport的封装
	 * 
	 * @param xCmd
	 * @param objs
	 * @return
	 */
	private boolean excuteXxport(String xCmd, Object ...objs){
		// 相关临时变量
		if(objs == null || objs.length == 0){
			// With no arguments there are no options to add, so the tool is never started and the
			// call returns false.
			return false;
		}	// 如果数组为空将不进行处理
		// Each stays null unless an argument of that type is given. If several are given, the last
		// one of each type is kept.
		OutputStream logOutputStream = null;	// 本次信息进行输出的入口
		Writer logWriter = null;				// 本次信息进行输出的入口
		// 拼装命令行
		String xCmdTemp = new StringBuilder(xCmd)
								.append(" ")
								.append(this.getUserName()).append("/")
								.append(this.getPassWord()).append("@")
								.append(this.getServerSid())
								.toString();
		// The connect string is user/password@SID and uses no address or port; user u, password p
		// and SID orcl give "exp u/p@orcl". Runs of spaces are collapsed because exec later splits
		// the line on whitespace.
		xCmdTemp = xCmdTemp.replaceAll("[ ]+", " ");	// 将命令行中相关多余的空格删除
		// 循环解析相关的输入文件与输出文件
		for(Object obj:objs){
			// 对相应的Obj进行解析
			if(obj instanceof String){
				String strTemp = (String)obj;	// 相应的字符串
				// Only strings of the form key=value with both sides non-empty are appended.
				// "file=a.dmp" passes, while "file=" (one part), "=a" (empty key) and "a=b=c"
				// (three parts) are rejected and echoed to standard output.
				String[] strTemps = strTemp.split("[=]");	// 将字符串按照“=”进行拆分
				if(strTemps.length == 2 && strTemps[0].length()>0 && strTemps[1].length()>0){
					// 如果符合基本的条件即包含左值以及右值并且“=”左右的长度都大于0的情况
					xCmdTemp = new StringBuilder(xCmdTemp).append(" ").append(strTemp).toString();
				}else{
					// 不符合标准参数值进行标准的输出
					System.out.println("\ufffd\ufffd\u0427\ufffd\u0132\ufffd\ufffd\ufffd[" + strTemp + "]");
				}
				
			}else if(obj instanceof OutputStream){
				logOutputStream = (OutputStream)obj;	// 输出为一个OutputStream
			}else if(obj instanceof Writer){
				// An argument of any other type, null included, is skipped.
				logWriter = (Writer) obj;	// 输出信息为一个Writer
			}
		}
		
		// 启用相应的OS命令
		int exitValue;	// 命令的退出码，0为成功
		try {
			// logHandler receives the process and the optional stream and writer before waitFor
			// blocks until the tool exits.
			Process proc = Runtime.getRuntime().exec(xCmdTemp);	// 启用外部进程
			this.logHandler(proc, logOutputStream, logWriter);	// 相应的信息处理
			exitValue = proc.waitFor();
			proc.destroy();	// 处理完毕后进行kill操作
		} catch (IOException e) {
			// Failing to start the tool, or being interrupted while waiting, is printed and
			// reported as false.
			e.printStackTrace();
			return false;
		} catch (InterruptedException e) {
			e.printStackTrace();
			return false;
		}
		Runtime.getRuntime().gc();	// 调用GC操作进行相应的结构周期性回收		
		// Returns true only when the command exited with status 0.
		return exitValue == 0;	// 返回导入成功/失败标志	
	}
	
	/**
	 * 将当前内容进行字符串打印
	 * 
	 * @return
	 */
	@Override
	public String toString() {
		String rtnCode = "";
		// For example, [h,1521,orcl,u]; the password is left out.
		rtnCode  = new StringBuilder("[").append(this.getServerAddr()).append(",")
											.append(this.getServerPort()).append(",")
											.append(this.getServerSid()).append(",")
											.append(this.getUserName()).append("]")
											.toString();		
		return rtnCode;
	}

	/**
	 * @return serverSid
	 */
	public String getServerSid() {
		return serverSid;
	}

	/**
	 * @param strDBServerSID
	 */
	public void setServerSid(String strDBServerSID) {
		this.serverSid = strDBServerSID;
	}
	
	// 测试用方法
	public static void main(String[] args){
		// A manual test that connects with fixed settings and, on success, runs one update whose
		// three values are bound in order to the three placeholders.
		OracleDBO dbo = new OracleDBO();
		dbo.setServerAddr("192.168.6.27");
		dbo.setServerPort("1521");
		dbo.setServerSid("v240db");
		dbo.setUserName("demo_user");
		dbo.setPassWord("<password>");
		
		if(dbo.executeConnect()){
			LinkedList<Object[]> aa = new LinkedList<Object[]>();
			Object[] ob = new Object[2];
			Object[] ob2 = new Object[2];
			ob[0] = "34";
			ob[1] = null;
			ob2[0] = null;
			ob2[1] = new Timestamp(System.currentTimeMillis());
			Object[] dsd = new Object[3];
			dsd[0] = 100;
			dsd[1] = new Timestamp(System.currentTimeMillis());
			dsd[2] = 100;
			aa.add(ob);
			try {
				dbo.executeUpdate("update myTable set aaaa = ?,bbbb = ? where aaaa = ?", dsd);
			} catch (SQLException e1) {
				e1.printStackTrace();
			}
		}
	}
	
}
