/*
 * When the web application starts, this listener reads the dbOper, dataSource and dataSource_Login
 * beans from the Spring context into static fields. It then builds one JdbcTemplate for the main
 * source and one for the login source. The static submitSQL and loginSQL methods hand the matching
 * template to a JdbcTemplateCareteSQL callback. They therefore must run only after
 * contextInitialized has completed; before that the templates are still null.
 */
package com.sysavio.helper;

import com.sysavio.ipnms.util.jdbc.CommonDBO;
import com.sysavio.reports.common.SpringUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * @Description:初始化jdbc连接的公共工具类
 */
public class CommonitJDBCListener implements ServletContextListener {
	private final static Logger LOGGER = Logger.getLogger(CommonitJDBCListener.class);
	
	private static CommonDBO commonDBO;
	
	private static DataSource dataSource;
	
	
	private static DataSource dataSource_login;
	
	private static JdbcTemplate jdbcTemplateLogin;
	
	private static JdbcTemplate jdbcTemplate;
	/**
	 * Nothing is released on shutdown, so the static references stay set.
	 */
	public void contextDestroyed(ServletContextEvent sce) {
		
	}

	public void contextInitialized(ServletContextEvent sce) {
		SpringUtil springUtil = new SpringUtil(sce.getServletContext());
		LOGGER.info("WebApplicationContext：初始化");
		commonDBO = (CommonDBO)springUtil.getBean("dbOper");
		dataSource = (DataSource)springUtil.getBean("dataSource");
		dataSource_login = (DataSource)springUtil.getBean("dataSource_Login");
		jdbcTemplate = new JdbcTemplate(dataSource);
		jdbcTemplateLogin = new JdbcTemplate(dataSource_login);
	}

	
	public static void submitSQL(JdbcTemplateCareteSQL jdbcTemplateCareteSQL) {
		jdbcTemplateCareteSQL.createSQL(jdbcTemplate);
	}
	
	public static void loginSQL(JdbcTemplateCareteSQL jdbcTemplateCareteSQL) {
		jdbcTemplateCareteSQL.createSQL(jdbcTemplateLogin);
	}
	
	public CommonDBO getCommonDBO() {
		return commonDBO;
	}

	public void setCommonDBO(CommonDBO commonDBO) {
		CommonitJDBCListener.commonDBO = commonDBO;
	}

	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * Replacing dataSource here does not rebuild jdbcTemplate, which keeps the source read during
	 * contextInitialized.
	 */
	public void setDataSource(DataSource dataSource) {
		CommonitJDBCListener.dataSource = dataSource;
	}

	public static DataSource getDataSource_login() {
		return dataSource_login;
	}

	public static void setDataSource_login(DataSource dataSource_login) {
		CommonitJDBCListener.dataSource_login = dataSource_login;
	}

}
