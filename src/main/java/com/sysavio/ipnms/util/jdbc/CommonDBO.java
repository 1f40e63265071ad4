package com.sysavio.ipnms.util.jdbc;

import org.apache.bcel.util.ClassPath;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Writer;
import java.lang.reflect.Field;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is a common database operation class.
 */
public abstract class CommonDBO {
  /**
   * 数据库服务器地址.
   */
  private String serverAddr = "";

  /**
   * 数据库服务器端口号.
   */
  private String serverPort = "";

  /**
   * 用户名.
   */
  private String userName = "";

  /**
   * 密码.
   */
  private String passWord = "";

  /**
   * 系统连接的JDBC连接.
   */
  private Connection jdbcConn = null;
  
  /**
   * JDBC类型与名称之间的关系Map.
   */
  private static volatile ConcurrentHashMap<Integer,String> jdbcTypeNameMap = null;
  
/**
   * 该方法用于从一个配置文件中创建数据库对象.
   * 
   * <pre>
   * 配置文件应该包含如下内容：
   *  db.server.type 数据库类型
   *  db.server.host 数据库地址
   *  db.server.port 端口，可以为空，这种情况下使用缺省端口
   *  db.server.name 数据库服务名称
   *  db.server.db.name 数据库名称
   *  db.server.db.username 用户名
   *  db.server.db.password 密码
   * </pre>
   * 
   * @param propFile
   *          数据库的配置文件名称（相对于CLASSPATH的路径）
   * @return 数据库对象.成功返回该对象，失败返回null。
   * @throws SQLException 
   * @throws IOException 
   */
  public static CommonDBO getInstance(String propFile)
      throws IOException, SQLException{
    CommonDBO rtnCode = null;
    
    ClassPath classPath = new ClassPath();
    InputStream is = null;
    // The name is trimmed and a trailing ".properties", in any case, is stripped because the
    // suffix is passed separately below.
    String envFileTemp = propFile.trim();
    String suffix = ".properties";
    if (envFileTemp.toLowerCase().endsWith(suffix)) {
      envFileTemp = envFileTemp.substring(0, 
          envFileTemp.length() - suffix.length());
    } // End if.
    is = classPath.getInputStream(envFileTemp,
        suffix);
    Properties dbProp = new Properties();
    // If load throws, the stream is left open since close is not in a finally block.
    dbProp.load(is);
    is.close();
    // Returns null for an unknown or missing db.server.type, as the Properties overload does.
    rtnCode = getInstance(dbProp);
    
    return rtnCode;
  }
  
  /**
   * 该方法用于从一个配置Properties对象文件中创建数据库对象.
   * 
   * <pre>
   * 配置文件应该包含如下内容：
   *  db.server.type 数据库类型
   *  db.server.host 数据库地址
   *  db.server.port 端口，可以为空，这种情况下使用缺省端口
   *  db.server.name 数据库服务名称
   *  db.server.db.name 数据库名称
   *  db.server.db.username 用户名
   *  db.server.db.password 密码
   * </pre>
   * 
   * @param dbProp
   *          Properties格式的数据库的配置文件
   * @return 数据库对象.成功返回该对象，失败返回null。
   * @throws SQLException 
   */
  public static CommonDBO getInstance(Properties dbProp)
      throws SQLException {
    CommonDBO rtnCode = null;
    
    // Type names match ignoring case; any other value leaves rtnCode null and skips connecting.
    String dbServerType = dbProp.getProperty("db.server.type", "").trim();
    if (dbServerType.equalsIgnoreCase("oracle")) {
      OracleDBO oracle = new OracleDBO();
      oracle.setServerSid(dbProp.getProperty("db.server.sid", "oracle"));
      rtnCode = oracle;
    } else if (dbServerType.equalsIgnoreCase("informix")) {
      InformixDBO informix = new InformixDBO();
      informix.setServerName(dbProp.getProperty("db.server.name", "Informix"));
      informix.setDataBaseName(dbProp.getProperty("db.server.db.name",
          "DbName"));
      rtnCode = informix;
    } else if (dbServerType.equalsIgnoreCase("mysql")) {
      MysqlDBO mysql = new MysqlDBO();
      mysql.setDataBaseName(dbProp.getProperty("db.server.db.name", "DbName"));
      rtnCode = mysql;
    } else if (dbServerType.equalsIgnoreCase("sqlserver")) {
      SqlServerDBO sqlServer = new SqlServerDBO();
      sqlServer.setDataBaseName(dbProp.getProperty("db.server.db.name", "DbName"));
      rtnCode = sqlServer;
    } else if (dbServerType.equalsIgnoreCase("sybase")) {
      SybaseDBO sybase = new SybaseDBO();
      sybase.setDataBaseName(dbProp.getProperty("db.server.db.name", "DbName"));
      rtnCode = sybase;
    } // End if else.
    if (rtnCode != null) {
      rtnCode.setServerAddr(dbProp.getProperty("db.server.host", "127.0.0.1"));
      // An empty or missing port keeps the subclass's own serverPort value instead of overwriting
      // it with "".
      String serverPort = dbProp.getProperty("db.server.port", "");
      if (!serverPort.equals("")) {
        rtnCode.setServerPort(serverPort);
      } // end if.
      rtnCode.setUserName(dbProp.getProperty("db.server.db.username", "UserName"));
      rtnCode.setPassWord(dbProp.getProperty("db.server.db.password", "PassWord"));
      // Connection happens inside the factory, so a connect failure surfaces here as SQLException.
      rtnCode.executeConnect();
    } // end if.
    
    return rtnCode;
  }
  /**
   * 连接对应的数据库.
   * 为了更换数据库，由各个实现类对本方法进行重载。
   * 
   * @throws SQLException
   *           数据库连接出现问题.
   * @return boolean类型，true代表执行成功，false代表执行失败.
   */
  public abstract boolean executeConnect() throws SQLException;

  /**
   * 文件以及数据库之间的导出操作.在不同的实现类中实现不同的具体导出内容
   * 
   * @param paramList
   *          包含的内容有：
   *          第一个参数：数据库连接，并且设定好command，databaseName，tableCatalog，tableShcema及table的信息，
   *          或者是用于读取数据的SQL语句.数据库连接类型为JDBCConnect的类型, 第一个字符串参数为输出文件路径，文件名称.
   *          第二个参数：数据库连接，并且设定好command，databaseName及table的信息.数据库连接类型为JDBCConnect的类型,
   *          第一个字符串参数为输入文件路径，文件名称.
   * @return 成功执行为真，失败为假.
   */
  public abstract boolean executeExport(Object...paramList);

  /**
   * 从外部文件导入数据库或从数据库到数据库.
   * 
   * @param paramList
   *          包含的内容有：
   *          第一个参数：数据库连接，并且设定好command，databaseName及table的信息.
   *          数据库连接类型为JDBCConnect的类型, 第一个字符串参数为输入文件路径，文件名称.
   *          第二个参数：数据库连接，并且设定好command，databaseName，tableCatalog，tableShcema及table的信息.
   *          或者是用于读取数据的SQL语句.数据库连接类型为JDBCConnect的类型,
   *          第一个字符串参数为输出文件路径，文件名称.
   *          第三个参数 布尔类型参数，表名是否导入完毕后删除XML文件.true表示删除.
   *          第4个参数 CheckLogger 信息输出处理类.
   * @return 成功执行为真，失败为假.
   */
  public abstract boolean executeImport(Object...paramList);

/**
   * 执行标准SQL语句.该方法用于执行相应的SQL语句. 返回的如果不是成功错误代码，则默认引发异常。
   * 
   * @param strSQL
   *          标准的SQL语句.
   * @return boolean类型，true代表执行成功，false代表执行失败.
   * @exception SQLException
   *              执行SQL语句出现了问题,例如网络连接失败，语句错误，表或者是视图不存在等,或者是错误代码不是成功的则报错.
   */
  public boolean execute(String strSQL)
      throws SQLException {
    // 首先进行重连的动作
    autoReConnect();
    
    boolean rtnCode = false;
    SQLException thex = null;
    
    // The statement is created outside the try, so a createStatement failure propagates directly
    // with no cleanup.
    Statement stment = jdbcConn.createStatement();
    try {
      // The driver's boolean only says whether a result set came back; success is reported as true
      // regardless.
      rtnCode = stment.execute(strSQL);
      rtnCode = true;
      stment.close();
      stment = null;
    } catch (SQLException e) {
      thex = e;
      rtnCode = false;
    }
    // Closes the statement and rethrows only when thex is set; on success the statement was
    // already closed and nulled.
    throwSQLException(thex, stment);
    
    return rtnCode;
  }
  /**
   * 执行一组向量SQL语句.该方法用于执行相应的多个SQL语句. 返回的如果不是成功错误代码，则默认引发异常。
   * 相比于非向量操作，可以减小网络操作时间。
   * 
   * @param vecSQL
   *          标准的SQL语句向量.
   * @return boolean类型，true代表执行成功，false代表执行失败.
   * @exception SQLException
   *              执行SQL语句出现了问题,例如网络连接失败，语句错误，表或者是视图不存在等,或者是错误代码不是成功的则报错.
   */
  public boolean execute(Vector<String> vecSQL) 
      throws SQLException {
    // Converts to an array so all list forms share the String[] batch path.
    String[] strSQL = new String[vecSQL.size()];
    vecSQL.toArray(strSQL);
    return execute(strSQL);
  }
  /**
   * 执行一组LinkedList SQL语句.该方法用于执行相应的多个SQL语句. 
   * @param linkSQL
   *          标准的SQL语句LinkedList
   * @return boolean类型，true代表执行成功，false代表执行失败.
   * @exception SQLException
   *              执行SQL语句出现了问题,例如网络连接失败，语句错误，表或者是视图不存在等,或者是错误代码不是成功的则报错.
   */
  public boolean execute(LinkedList<String> linkSQL) 
      throws SQLException {
    String[] strSQL = new String[linkSQL.size()];
    linkSQL.toArray(strSQL);
    return execute(strSQL);
  }
  /**
   * 执行一组ArrayList SQL语句.该方法用于执行相应的多个SQL语句. 
   * @param arraySQL
   *          标准的SQL语句ArrayList
   * @return boolean类型，true代表执行成功，false代表执行失败.
   * @exception SQLException
   *              执行SQL语句出现了问题,例如网络连接失败，语句错误，表或者是视图不存在等,或者是错误代码不是成功的则报错.
   */
  public boolean execute(ArrayList<String> arraySQL) 
      throws SQLException {
    String[] strSQL = new String[arraySQL.size()];
    arraySQL.toArray(strSQL);
    return execute(strSQL);
  }
  /**
   * 执行一组数组SQL语句.该方法用于执行相应的多个SQL语句. 返回的如果不是成功错误代码，则默认引发异常。
   * 相比于非向量操作，可以减小网络操作时间。
   * 
   * @param strSQL
   *          标准的SQL语句数组.
   * @return boolean类型，true代表执行成功，false代表执行失败.
   * @exception SQLException
   *              执行SQL语句出现了问题,例如网络连接失败，语句错误，表或者是视图不存在等,或者是错误代码不是成功的则报错.
   */
  public boolean execute(String[] strSQL) 
      throws SQLException {
    // 首先进行重连的动作
    autoReConnect();
    
    boolean rtnCode = false;
    SQLException thex = null;
    
    // Auto-commit is turned off first so the whole batch commits or rolls back as one unit.
    if (isSupportsTransactions(jdbcConn)) {
      jdbcConn.setAutoCommit(false);
    } // End if.
    Statement stment = jdbcConn.createStatement();
    try {
      if (isSupportsBatchUpdates(jdbcConn)) {
        for (String sql : strSQL) {
          stment.addBatch(sql);
        } // End for.
        // With batch support all statements go in one round trip; an empty array sends an empty
        // batch.
        stment.executeBatch();
        if (isSupportsTransactions(jdbcConn)) {
          jdbcConn.commit();
        } // End if.
      } else {
        // Without batch support each statement runs separately, and with transactions on nothing
        // here commits them before auto-commit is restored below.
        for (String sql : strSQL) {
          stment.execute(sql);
        } // End for.
      } // End if else.
      rtnCode = true;
      stment.close();
      stment = null;
    } catch (SQLException e) {
      thex = e;
      // Rollback runs even when the driver lacks transactions; a rollback failure would replace
      // the original exception.
      jdbcConn.rollback();
    }
    // Restored in all paths so later single statements on the shared connection commit on their
    // own.
    if (isSupportsTransactions(jdbcConn)) {
      jdbcConn.setAutoCommit(true);
    } // End if.
    throwSQLException(thex, stment);
    
    return rtnCode;
  }
  /**
   * 断开当前的数据库连接.
   * 
   * @return boolean类型，true代表连接已断开，false代表断开失败.
   */
  public boolean executeDisConnect() {
    boolean rtnCode = false;
    // 连接为空时视为已断开，直接返回true。
    if (jdbcConn == null) {
      return true;
    } // End if.
    
    try {
      // An already closed connection counts as disconnected, but jdbcConn stays non-null in that
      // case.
      rtnCode = jdbcConn.isClosed();
      if (!rtnCode) {
        jdbcConn.close();
        jdbcConn = null;
        rtnCode = true;
      } // End if.
    } catch (SQLException e) {
      rtnCode = false;
    } // End try catch.
    
    return rtnCode;
  }
  
  /**
   * 插入操作，使用预编译语句批量插入数据.
   * 
   * @param strSQL
   *          插入操作的预编译SQL语句. 必须是插入语句，如果不成功则报错.
   * @param dataList
   *          插入操作数据的队列. 两层结构，外层是LinkedList，最内层是Object数组，
   *          代表每一个数据对应的数值.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public void executeInsert(String strSQL, LinkedList<Object[]> dataList)
      throws SQLException {
    // 重建连接
    autoReConnect();
    
    SQLException thex = null;
    
    PreparedStatement stateMent = jdbcConn.prepareStatement(strSQL);
    try {
      // Each Object[] is one row, bound to parameters 1..n in array order.
      if (dataList != null && dataList.size() > 0){
        if (isSupportsTransactions(jdbcConn)) {
          jdbcConn.setAutoCommit(false);
        } // End if.
        for (Object[] objects : dataList) {
          int index = 1;
          for (Object object : objects) {
            try{
              if (object == null) {
                // Types.NULL is used for every null, independent of the column's declared type.
                stateMent.setNull(index, Types.NULL);
              } else {
                stateMent.setObject(index, object);
              } // End if.
            }catch(SQLException e){
              System.out.println(e.getLocalizedMessage());
              throw e;
            } // End try catch.
            index++;
          } // End For.
          // Rows are queued when batching is supported, otherwise sent one by one.
          if (isSupportsBatchUpdates(jdbcConn)) {
            stateMent.addBatch();
          } else {
            stateMent.executeUpdate();
          } // End if else.
        } // End For
        if (isSupportsBatchUpdates(jdbcConn)) {
          stateMent.executeBatch();
        } // End if.
        if (isSupportsTransactions(jdbcConn)) {
          jdbcConn.commit();
          jdbcConn.setAutoCommit(true);
        } // End if.
      }else{
        // With no rows the statement runs once unbound, so it must contain no placeholders.
        stateMent.execute();
      } // end if.
      stateMent.close();
      stateMent = null;
    } catch (SQLException e) {
      thex = e;
      // 出错时回滚已插入的行，并恢复共用连接的自动提交
      if (!jdbcConn.getAutoCommit()) {
        jdbcConn.rollback();
        jdbcConn.setAutoCommit(true);
      } // End if.
    }
    throwSQLException(thex, stateMent);
  } // End executeInsert

  /**
   * 执行查询操作，并且将结果提取出来封装入一个LinkedList的格式.
   * 数据封装中对于时间的提取必用getTimestamp而不可用getDate.
   * 
   * @param querySQL
   *          查询的预编译SQL语句，查询语句如果不成功则报错.
   * @param resultList
   *          查询返回结果数据提取，时间类型的字段用getTimestamp提取.
   *          两层结构，外层是LinkedList，最内层是Object数组，
   *          代表每一个数据对应的数值.在输入参数中传入
   * @param whereValues
   *          条件中对应的数据项目.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public ResultSet executeQuery(String querySQL, final LinkedList<Object[]> resultList,
      Object... whereValues)
      throws SQLException {
    ResultSet rs = null;
    
    // 执行重建连接
    autoReConnect();
    
    SQLException thex = null;
    
    PreparedStatement stateMent = jdbcConn.prepareStatement(querySQL);
    try {
      // Parameters bind positionally from 1; nulls are sent as Types.NULL.
      if (whereValues != null && whereValues.length > 0){
        int index = 1;
        for (Object object : whereValues) {
          if (object == null) {
            stateMent.setNull(index, Types.NULL);
          } else {
            stateMent.setObject(index, object);
          } // End if.
          index++;
        } // End for.
      } // End if.
      rs = stateMent.executeQuery();
      // When resultList is given, every row is copied in and both rs and statement are closed, so
      // the method then returns null.
      if (rs != null && resultList != null) {
        ResultSetMetaData rsmd = rs.getMetaData();
        int index = rsmd.getColumnCount();
        while (rs.next()) {
          Object[] objsTemp = new Object[index];
          for (int i = 0; i < index; i++) {
            // Column indexes are 1-based in JDBC, hence i+1 against the 0-based array.
            switch (rsmd.getColumnType(i+1)) {
              case java.sql.Types.DATE :
              case java.sql.Types.TIME :
              case java.sql.Types.TIMESTAMP :
                // Date and time columns are read as Timestamp so the time part of DATE values is
                // kept.
                objsTemp[i] = rs.getTimestamp(i+1);
                break;
              default :
                objsTemp[i] = rs.getObject(i+1);
            } // End switch.
          } // End for.
          resultList.addLast(objsTemp);
        } // End while.
        rs.close();
        stateMent.close();
        rs = null;
        stateMent = null;
      } else if (rs == null) {
        stateMent.close();
      } // End if else.
    } catch (SQLException e) {
      thex = e;
    }
    throwSQLException(thex, stateMent);
    
    return rs;
  } // End executeQuery
  /**
   * 执行不带返回值的存储过程操作.
   * 
   * @param procName
   *          存储过程的名称
   * @param inputValues
   *          存储过程输入的对应的数据项目.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public void executeStoredProcedures(String procName,
      Object... inputValues)
      throws SQLException {
    // 执行重建连接
    autoReConnect();
    
    SQLException thex = null;
    
    // Builds call syntax with one placeholder per value; e.g. 3 values give "{call p(?,?,?)}",
    // none give "{call p}".
    String strSQL = "{call " + procName;
    if (inputValues != null && inputValues.length > 0){
      strSQL +="(";
      for (int i = 0; i < inputValues.length; i++){
        strSQL += "?,";
      } // End for.
      // Drops the trailing comma left by the loop.
      strSQL = strSQL.substring(0, strSQL.length()-1) + ")";
    } // end if.
    strSQL += "}";
    CallableStatement callStateMent = jdbcConn.prepareCall(strSQL);
    int index = 1;
    try {
      // A null inputValues array, not just an empty one, would throw NullPointerException here.
      for (Object object : inputValues) {
        if (object == null) {
          callStateMent.setNull(index, Types.NULL);
        } else {
          callStateMent.setObject(index, object);
        } // End if.
        index++;
      } // End for.
      callStateMent.execute();
      callStateMent.close();
      callStateMent = null;
    } catch (SQLException e) {
      thex = e;
    }
    throwSQLException(thex, callStateMent);
  } // End executeStoredProcedures
  /**
   * 执行有更新的预编译语句，主要在于对预编译语句中问号处的值设定
   * 
   * @param strSQL
   *          插入操作的预编译SQL语句. 必须是更新操作的语句，否则报错.
   * @param whereValues
   *          条件中对应的数据项目.
   * @return 更新的记录条数.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public int executeUpdate(String strSQL, Object... whereValues)
      throws SQLException {
    
    // 执行重建
    autoReConnect();
    
    int rtnCode = 0;
    
    SQLException thex = null;
    
    PreparedStatement stateMent = jdbcConn.prepareStatement(strSQL);
    try {
      if (whereValues != null && whereValues.length > 0){
        int index = 1;
        for (Object object : whereValues) {
          if (object == null) {
            stateMent.setNull(index, Types.NULL);
          } else {
            stateMent.setObject(index, object);
          } // End if.
          index++;
        } // End for.
      } // End if.
      // Returns the driver's affected-row count; 0 if the statement is not reached.
      rtnCode = stateMent.executeUpdate();
      stateMent.close();
      stateMent = null;
    } catch (SQLException e) {
      thex = e;
    }
    throwSQLException(thex, stateMent);
    
    return rtnCode;
  }
  /**
   * 查询操作列类型.
   * 
   * @param strSQL
   *          查询操作的预编译SQL语句.
   * @return 用HashMap进行返回相应的列类型的对应关系.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public HashMap<Integer,Integer> getColumnType(String strSQL)
      throws SQLException {
    // 执行重建
    autoReConnect();
    
    HashMap<Integer,Integer> rtnCode = null;
    
    SQLException thex = null;
    
    Statement stment = null;
    
    try {
      stment = jdbcConn.createStatement();
      // Only the first row is fetched because only the metadata is needed.
      stment.setMaxRows(1);
      ResultSet rs = stment.executeQuery(strSQL);
      ResultSetMetaData rsmd = rs.getMetaData();
      int intTemp = rsmd.getColumnCount();
      rtnCode = new HashMap<Integer,Integer>();
      for (int i = 1; i <= intTemp; i++) {
        // Keys are 1-based column positions, values are java.sql.Types codes.
        rtnCode.put(i, rsmd.getColumnType(i));
      } // End for.
      rs.close();
      stment.close();
      stment = null;
    } catch (SQLException e) {
      thex = e;
    } // End try catch.
    throwSQLException(thex, stment);
    
    return rtnCode;
  } // End getColumnType

  /**
   * 查询操作列名称(字段名称).
   * 
   * @param tableName
   *          表名称.
   * @return 用LinkedList<String>进行返回相应的列名称的对应关系.
   * @throws SQLException
   *           预编译SQL过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public LinkedList<String> getColumnName(String tableName) 
      throws SQLException {
    // 执行重建
    autoReConnect();
    
    LinkedList<String> rtnCode = null;
    
    SQLException thex = null;
    
    Statement stment = null;
    
    try {
      // The table name is concatenated unescaped into the SQL text.
      String strSQL = "select * from " + tableName;
      stment = jdbcConn.createStatement();
      stment.setMaxRows(1);
      ResultSet rs = stment.executeQuery(strSQL);
      ResultSetMetaData rsmd = rs.getMetaData();
      int intTemp = rsmd.getColumnCount();
      rtnCode = new LinkedList<String>();
      for (int i = 1; i <= intTemp; i++) {
        rtnCode.addLast(rsmd.getColumnName(i));
      } // End for.
      rs.close();
      // The statement stays non-null after success, which is harmless since throwSQLException only
      // acts when an exception is set.
      stment.close();
    } catch (SQLException e) {
      thex = e;
    } // End try catch.
    throwSQLException(thex, stment);

    return rtnCode;
  } // End getColumnName
  /**
   * 查询操作列对应的Java语言的类型.
   * 
   * @param strSQL
   *          查询操作的预编译SQL语句.
   * @return 用HashMap进行返回相应的列类型的对应关系.
   * @throws SQLException
   *           预编译SQL(strSQL)过程中出现预编译错误.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public HashMap<String, String> getColumnClassName(String strSQL)
      throws SQLException {
    // 执行重建
    autoReConnect();
    
    HashMap<String, String> rtnCode = null;
    
    SQLException thex = null;
    
    Statement stment = null;
    
    try {
      stment = jdbcConn.createStatement();
      stment.setMaxRows(1);
      ResultSet rs = stment.executeQuery(strSQL);
      ResultSetMetaData rsmd = rs.getMetaData();
      int intTemp = rsmd.getColumnCount();
      rtnCode = new HashMap<String, String>();
      for (int i = 1; i <= intTemp; i++) {
        // Keyed by column name, so duplicate names in the select keep only the last column's
        // class.
        rtnCode.put(rsmd.getColumnName(i), rsmd.getColumnClassName(i));
      } // End for.
      rs.close();
      rs = null;
      stment.close();
      stment = null;
    } catch (SQLException e) {
      thex = e;
    } // End try catch.
    throwSQLException(thex, stment);
    
    return rtnCode;
  } // End getColumnClassName
  /**
   * 获取当前的系统的JDBCConnect对象.
   * 
   * @return jdbcConn 系统连接的JDBC连接.
   */
  public Connection getJdbcConn() {
    return jdbcConn;
  }

  /**
   * 获取数据库表信息列表.
   * 
   * @return 用LinkedList<String>进行返回相应的表名称.
   * @throws SQLException
   *           连接过程中出现连接错误.
   */
  public LinkedList<String> getTableList() 
        throws SQLException {
    // 执行重建！
    autoReConnect();
    
    LinkedList<String> rtnCode = new LinkedList<String>();
    
    SQLException thex = null;

    ResultSet rs = null;

    try {
      DatabaseMetaData dbmd = jdbcConn.getMetaData();
      String[] types = { "TABLE" };
      // "%" matches every table name in all catalogs and schemas the driver exposes; views are
      // excluded by the type filter.
      rs = dbmd.getTables(null, null, "%", types);
      while (rs.next()) {
        rtnCode.addLast(rs.getString("TABLE_NAME"));
      } // End while.
      rs.close();
      rs = null;
    } catch (SQLException e) {
      thex = e;
    }
    throwSQLException(thex, rs);
    
    return rtnCode;
  }

  /**
   * 复制当前对象.
   * 
   * @throws CloneNotSupportedException
   *           复制过程中失败.
   */
  @Override
  protected Object clone()
      throws CloneNotSupportedException {
    return super.clone();
  }
  
  /**
   * 输出命令进程的日志
   * 
   * @param proc
   *          执行命令的进程.
   * @param os
   *          写出文件的流.
   * @param ow
   *          写出信息的流.
   */
  protected void logHandler(Process proc, OutputStream os, Writer ow) {
    InputStream inputStream = proc.getInputStream();
    BufferedReader bReader = new BufferedReader(new InputStreamReader(
        inputStream));
    String logLine = "";
    try {
      // Keeps reading until the stream ends and the process has exited; while it runs, end of
      // stream just loops again.
      while (true) {
        if ((logLine = bReader.readLine()) == null) {
          try {
            // exitValue throws while the process is still alive, which sends the loop back to
            // reading.
            proc.exitValue();
          } catch (IllegalThreadStateException e) {
            // 进程尚未结束，继续读取
            continue;
          } // End try catch.
          if (os != null) {
            os.flush();
          } // End if.
          if (ow != null) {
            ow.flush();
          } // End if.
          return;
        } // End if.
        if (os != null) {
          // Lines are written without line separators, using the platform default encoding.
          os.write(logLine.getBytes());
        } // End if.
        if (ow != null) {
          ow.write(logLine);
        } // End if.
      } // End while.
    } catch (IOException ex) {
      ex.printStackTrace();
    } // End try catch
  } // End logHandler

  /**
   * 再次连接数据库系统里面.
   * 
   * 如果当前连接为空或已经关闭了，则会进行数据库的重连操作.
   * 
   * @throws SQLException
   *           连接过程中失败.
   */
  private void autoReConnect()
      throws SQLException {
    // 连接为空或已关闭时重新连接
    if (jdbcConn == null || jdbcConn.isClosed()) {
      executeConnect();
    } // End if.
  } // End autoReConnect
  /**
   * 负责处理数据库操作中出现的异常。
   * 
   * 如果有异常，则关闭ResultSet及其对应的Statement后抛出该异常.
   * 
   * @param ex
   *          异常对象
   * @param rs
   *          相应操作的ResultSet返回结果值
   * @throws SQLException
   *           传入的异常.
   */
  private void throwSQLException(SQLException ex, ResultSet rs)
      throws SQLException {
    if (ex == null) {
      return;
    } // End if.
    
    if (rs != null) {
      // The owning statement is closed before the result set; both come from the same failed
      // operation. A metadata result set may have no statement.
      if (rs.getStatement() != null) {
        rs.getStatement().close();
      } // End if.
      rs.close();
      rs = null;
    } // End if.
    
    throw (ex);
  } // End throwSQLException
  /**
   * 负责处理带对应的执行语句对象的异常。
   * 
   * 如果有异常，则关闭执行语句对象后抛出该异常.
   * 
   * @param ex
   *          异常对象
   * @param stment
   *          相应操作的执行语句对象
   * @throws SQLException
   *           传入的异常.
   */
  private void throwSQLException(SQLException ex, Statement stment)
      throws SQLException {
    if (ex == null) {
      return;
    } // End if.
    
    if (stment != null) {
      stment.close();
      stment = null;
    } // End if.
    
    throw (ex);
  } // End throwSQLException
  
  /**
   * 根据JDBC类型常量值获取对应的名称字符串内容
   * 
   * @param jdbcType JDBC类型常量值
   * @return 类型常量值对应的名称字符串内容
   */
  static public String getJdbcTypeName(int jdbcType){
    String rtnCode = "";
    // Built lazily on first call from the public constants of java.sql.Types, mapping code to
    // field name; two threads may both build it, with the same content.
    if (jdbcTypeNameMap == null) {
      // Filled before it is published, so no other thread sees it half built.
      ConcurrentHashMap<Integer, String> typeNameMap = new ConcurrentHashMap<Integer, String>();
      Field[] fields = Types.class.getFields();
      for (Field field : fields) {
        try {
          int jdbcTypeTemp = field.getInt(null);
          String jdbcTypeNameTemp = field.getName();
          typeNameMap.put(jdbcTypeTemp, jdbcTypeNameTemp);
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
        } catch (IllegalAccessException e) {
          e.printStackTrace();
        }
      } // End for.
      jdbcTypeNameMap = typeNameMap;
    } // End if. 
    // Returns null for a code that is not a Types constant.
    rtnCode = jdbcTypeNameMap.get(jdbcType);
    return rtnCode;
  }// End getJdbcTypeName.

  /**
   * 数据库系统是否支持事务操作.
   * 
   * @throws SQLException
   *           获取数据库元数据信息过程中失败.
   * @param jdbcConn
   *          数据库连接的Connect.
   * @return boolean类型，true代表支持，false代表不支持.
   */
  static private boolean isSupportsTransactions(Connection jdbcConn)
      throws SQLException {
    boolean rtnCode = false;
    
    // Both checks throw instead of returning false, so callers fail before touching a null or
    // closed connection.
    if (jdbcConn == null) {
      throw new SQLException("The jdbcConn is null");
    } // End if.
    
    if (jdbcConn.isClosed()) {
      throw new SQLException("The jdbcConn is closed");
    } // End if.

    rtnCode = jdbcConn.getMetaData().supportsTransactions();
    
    return rtnCode;
  } // End isSupportsTransactions

  /**
   * 数据库系统是否支持成批更新.
   * 
   * 成批更新就是相当于多个SQL一起执行的实现方式
   * @param jdbcConn
   *          数据库连接的Connect.
   * @return boolean类型，true代表支持，false代表不支持.
   * @throws SQLException
   *           获取数据库元数据信息过程中失败.
   */
  static private boolean isSupportsBatchUpdates(Connection jdbcConn)
      throws SQLException {
    boolean rtnCode = false;
    
    if (jdbcConn == null) {
      throw new SQLException("The jdbcConn is null");
    } // End if.

    if (jdbcConn.isClosed()) {
      throw new SQLException("The jdbcConn is closed");
    } // End if.    
    rtnCode = jdbcConn.getMetaData().supportsBatchUpdates();
    
    return rtnCode;
  } // End isSupportsBatchUpdates

  /**
   * 设置当前的JDBC连接.
   * 
   * @param jdbcConn
   *          系统的JDBC连接.
   */
  public void setJdbcConn(Connection jdbcConn) {
    this.jdbcConn = jdbcConn;
  }
  /**
   * 获取密码.
   * 
   * @return passWord 密码.
   */

  public String getPassWord() {
    return passWord;
  }

  /**
   * 设置密码.
   * 
   * @param passWord
   *         密码.
   */

  public void setPassWord(String passWord) {
    this.passWord = passWord;
  }
  /**
   * 获取数据库服务端的地址.
   * 
   * @return serverAddr 地址.
   */

  public String getServerAddr() {
    return serverAddr;
  }

  /**
   * 设置数据库服务端的地址.
   * 
   * @param serverAddr
   *           地址.
   */

  public void setServerAddr(String serverAddr) {
    this.serverAddr = serverAddr;
  }

  /**
   * 获取数据库服务端端口号.
   * 
   * @return serverPort 端口号.
   */

  public String getServerPort() {
    return serverPort;
  }

  /**
   * 设置数据库服务端端口号.
   * 
   * @param serverPort
   *           端口号.
   */

  public void setServerPort(String serverPort) {
    this.serverPort = serverPort;
  }

  /**
   * 获取用户名.
   * 
   * @return userName 用户名.
   */

  public String getUserName() {
    return userName;
  }

  /**
   * 设置用户名.
   * 
   * @param userName
   *         用户名.
   */

  public void setUserName(String userName) {
    this.userName = userName;
  }
} // End CommonDBO class
