/*
 * Checks a user name and password against SEC_USER. On success it marks the session as logged in
 * and returns the user's menu operations as JSON. The check and both queries run in a callback
 * passed to CommonitJDBCListener.loginSQL, which receives a JdbcTemplate. The session attribute
 * username written here is read back by SaveParameterChanedValueServlet.
 */
package com.sysavio.reports.servlet;

import com.google.gson.Gson;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.JdbcTemplateCareteSQL;

import common.toolkit.java.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.springframework.jdbc.core.JdbcTemplate;

public class LoginServlet extends HttpServlet {
	private static final Logger LOGGER =Logger.getLogger(LoginServlet.class);
	  
	@Override
	public void destroy() {
		super.destroy();
	}

	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request,response);
	}

	/**
	 * Holds one SEC_USER row; isAdministrator keeps the raw IS_ADMINISTRATOR number.
	 */
	class SecUser{ 
		private String id;
		private String userIidd;
		private String name;
		
		private String userPpww;
		
		/**
		 * 1: 是， 0：否
		 */
		private BigDecimal isAdministrator;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getUserIidd() {
			return userIidd;
		}
		public void setUserIidd(String userIidd) {
			this.userIidd = userIidd;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getUserPpww() {
			return userPpww;
		}
		public void setUserPpww(String userPpww) {
			this.userPpww = userPpww;
		}
		public BigDecimal getIsAdministrator() {
			return isAdministrator;
		}
		public void setIsAdministrator(BigDecimal isAdministrator) {
			this.isAdministrator = isAdministrator;
		}
	}
	
	/**
	 * One menu operation sent to the client, serialized by Gson with its id and name.
	 */
	class SecOper{
		private String id;
		private String name;
		
		public String getId() {
			return id;
		}
		public void setId(String id) {
			this.id = id;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		
	}
	public void doPost(final HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		final String userName = request.getParameter("username");
		final String password  = request.getParameter("password");
		// Both attributes are cleared first, so the session stays logged out if this attempt
		// fails.
		request.getSession().removeAttribute("username");
		request.getSession().removeAttribute("admin");
		response.setCharacterEncoding("UTF-8");
		System.out.println("用户名："+userName);
		CommonitJDBCListener.loginSQL(new JdbcTemplateCareteSQL(){

			@Override
			public void createSQL(JdbcTemplate jt) {
				System.out.println("查询用户权限--");
				
				SecUser user=null;
				boolean administrator=false;
				List rows=new ArrayList();
				Object[] params={userName};
				String newSQL="select * from SEC_USER where USER_IIDD=?";
				rows=jt.queryForList(newSQL,params);
				Iterator it = rows.iterator();
				// Each returned row overwrites the fields, so when several rows share a USER_IIDD
				// value the last one decides.
				while(it.hasNext()){
					if(user==null){
						user=new SecUser();
					}
					Map map=(Map)it.next();
					user.setId(map.get("id")+"");
					// A non-null, non-zero IS_ADMINISTRATOR makes the user an administrator.
					if(map.get("IS_ADMINISTRATOR")!=null){
						// For example, 1 has signum 1 and grants admin rights, while 0 has signum
						// 0 and does not. The value goes through its string form, so any numeric
						// column type works.
						administrator=new BigDecimal(map.get("IS_ADMINISTRATOR")+"").signum()!=0;
						user.setIsAdministrator(new BigDecimal	((map.get("IS_ADMINISTRATOR"))+""));
					}else{
						administrator=false;
						user.setIsAdministrator(new BigDecimal(0));
					}
					user.setUserIidd(map.get("USER_IIDD")+"");
					user.setUserPpww(map.get("USER_PPWW")+"");
				}
				List<SecOper> opers=new ArrayList<SecOper>();
				Map<String, String> tempconfig = new HashMap<String, String>();//本次登录用户的菜单
				List operRows=new ArrayList();
				// The stored USER_PPWW is compared with StringUtil.encrypt of the given password.
				// An unknown user name leaves user null and takes the failure branch.
				if(user!=null&&user.getUserPpww().equals(StringUtil.encrypt(password))){
					request.getSession().setAttribute("username", userName);
					if(administrator){
						request.getSession().setAttribute("admin", "1");
					}
					Object[] params2={user.getId()};
					StringBuilder sql=new StringBuilder();
					// Collects the operations granted through any of the user's roles.
					sql.append("select SO.* from SEC_USER_ROLE SUR,SEC_ROLE_OPER SRO,SEC_OPER SO where   SUR.ROLE_ID=SRO.ROLE_ID and SO.ID=SRO.OPER_ID");
					sql.append(" and USER_ID=? ");
					operRows=jt.queryForList(sql.toString(),params2);
					Iterator operIt = operRows.iterator();
					while(operIt.hasNext()){
						
						Map map=(Map)operIt.next();
						// Only operations whose OPER_DESC reads "1" become menu entries, and
						// tempconfig maps each operation id to itself.
						if((map.get("OPER_DESC")+"").equals("1")){
							SecOper oper=new SecOper();
							oper.setId(map.get("id")+"");
							oper.setName(map.get("name")+"");
							System.out.println(map.get("name")+"---"+map.get("id"));
							tempconfig.put(map.get("id")+"", map.get("id")+"");//菜单
							opers.add(oper);
						}
					}
					request.getSession().setAttribute("tempconfig", tempconfig);
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("success", true);
					result.put("data", opers);
					// On success the response is {"success":true,"data":[operations]}.
					sendResult(response, result);
					return; 
				}else{
					Map<String, Object> result = new HashMap<String, Object>();
					result.put("success", false);
					result.put("data", "用户名或密码错误！");
					sendResult(response, result);
					
				}
			}

			});

	}
	

	public void init() throws ServletException {}
	
	  /**
	   * Writes the map as JSON and closes the writer. An IOException is logged and not rethrown.
	   */
	  private void sendResult(HttpServletResponse response,
	      Map<String, Object> result) {
	    PrintWriter writer = null;
	    try {
	      writer = response.getWriter();
	      writer.write(new Gson().toJson(result));
	      writer.flush();
	    } catch (IOException ex) {
	      LOGGER.error("Json convert send to page error!", ex);
	    } finally {
	      if (writer != null) {
	        writer.close();
	        writer = null;
	      }
	    }
	  }
	
}
