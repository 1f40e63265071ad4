/*
 * Handles single sign-on logins. The request's authentId and userName are posted to the URL in the
 * "ssourl" setting, and a successful reply that mentions "userInfo" counts as verified. Only then
 * is "username" put in the session. A database callback then loads the SEC_USER row, sets "admin"
 * for a non-zero IS_ADMINISTRATOR, and stores the operations granted through the user's roles in
 * the session map "tempconfig". An empty request, a missing parameter or a failed check sends the
 * browser to login.jsp; every other case ends at index.jsp.
 */
package com.sysavio.reports.servlet;

import com.google.gson.Gson;
import com.sysavio.helper.CommonResult;
import com.sysavio.helper.CommonitJDBCListener;
import com.sysavio.helper.HttpConnection;
import com.sysavio.helper.JdbcTemplateCareteSQL;
import com.sysavio.reports.common.SystemConfig;

import common.toolkit.java.util.StringUtil;

import java.io.IOException;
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

public class UniteLoginServlet extends HttpServlet {
    private static final Logger LOGGER = Logger.getLogger(UniteLoginServlet.class);
    private static final long serialVersionUID = 1L;
    /**
     * Used both to read the request parameter and as the form field name sent to the single
     * sign-on service.
     */
    private static final String AUTHENTID = "authentId";
    private static final String USERNAME = "userName";
    private static final String USER_AUTHENT = "USER_AUTHENT";
    /**
     * Holds the columns copied from SEC_USER rows inside the login callback. With several matching
     * rows, each row overwrites the fields, so the last row's values remain.
     */
    class SecUser {
        private String id;
         private String userIidd;
         private String name;
         private String userPpww;
         private BigDecimal isAdministrator;
        /**
         * @return the id
         */
        public String getId() {
            return id;
        }
        /**
         * @param id the id to set
         */
        public void setId(String id) {
            this.id = id;
        }
        /**
         * @return the userIidd
         */
        public String getUserIidd() {
            return userIidd;
        }
        /**
         * @param userIidd the userIidd to set
         */
        public void setUserIidd(String userIidd) {
            this.userIidd = userIidd;
        }
        /**
         * @return the name
         */
        public String getName() {
            return name;
        }
        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }
        /**
         * @return the userPpww
         */
        public String getUserPpww() {
            return userPpww;
        }
        /**
         * @param userPpww the userPpww to set
         */
        public void setUserPpww(String userPpww) {
            this.userPpww = userPpww;
        }
        /**
         * @return the isAdministrator
         */
        public BigDecimal getIsAdministrator() {
            return isAdministrator;
        }
        /**
         * @param isAdministrator the isAdministrator to set
         */
        public void setIsAdministrator(BigDecimal isAdministrator) {
            this.isAdministrator = isAdministrator;
        }
         
    }
    /**
     * Id and name of one operation granted to the user; the list of these is only written to
     * standard output as JSON.
     */
    class SecOper {
        private String id;
        private String name;
        /**
         * @return the id
         */
        public String getId() {
            return id;
        }
        /**
         * @param id the id to set
         */
        public void setId(String id) {
            this.id = id;
        }
        /**
         * @return the name
         */
        public String getName() {
            return name;
        }
        /**
         * @param name the name to set
         */
        public void setName(String name) {
            this.name = name;
        }       
    }
    /**
     * @see HttpServlet#HttpServlet()
     */
    public UniteLoginServlet()  {
        super();
    }
    /**
     * @see HttpServlet#doGet(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        // GET is handled exactly like POST, so a sign-on link works with either method.
        doPost(request, response);
    }
    /**
     * @see HttpServlet#doPost(HttpServletRequest request, HttpServletResponse
     *      response)
     */
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        response.setCharacterEncoding("UTF-8");
        LOGGER.info(new Gson().toJson(request.getParameterMap()));
        String referrer = request.getHeader("referer");
        LOGGER.info("请求来源：" + referrer);
        // Parameter map values are String arrays, which is why userName and authentId are cast to
        // String[] and element 0 is taken; a repeated parameter keeps only its first value.
        Map<String, Object> maps = (Map) request.getParameterMap();
        LOGGER.info(new Gson().toJson(maps));

        // A bare request with no parameters at all goes straight to the login page.
        if (maps.isEmpty()) {
            response.sendRedirect(request.getContextPath() + "/login.jsp");
        } else { 
            // Both parameters are required; the return stops the rest of the else branch from
            // running after the redirect.
            if (!maps.containsKey(AUTHENTID) || !maps.containsKey(USERNAME)) {
                response.sendRedirect(request.getContextPath() + "/login.jsp");
                return;
            }
            String userName = ((String[])maps.get(USERNAME))[0];
            String authentId = ((String[])maps.get(AUTHENTID))[0];
            System.out.println(userName +"---"+ authentId);
            // Blocks on the HTTP call to the sign-on service before the session is touched.
            if (userAuthent(maps)) {
                // Old "username" and "admin" are cleared first, so a second login in the same
                // session cannot keep the previous user's admin flag.
                request.getSession().removeAttribute("username");
                request.getSession().removeAttribute("admin");
                request.getSession().setAttribute("username", userName);
                System.out.println("开始登陆" + userName);
                // The anonymous callback captures userName and request, so both must stay
                // effectively final; loginSQL supplies the JdbcTemplate it runs with.
                CommonitJDBCListener.loginSQL(new JdbcTemplateCareteSQL() {
                    @Override
                    public void createSQL(JdbcTemplate jt) {
                        System.out.println("查询用户权限--");
                        SecUser user = null;
                        List rows = new ArrayList();
                        Object[] params = {
                            userName
                        };
                        String newSQL = "select * from SEC_USER where USER_IIDD=?";
                        // queryForList returns one map per row, keyed by column name; Spring's row
                        // maps match keys case-insensitively, so "id" finds the ID column.
                        rows = jt.queryForList(newSQL, params);
                        Iterator it = rows.iterator();
                        while (it.hasNext()) {
                            if (user == null) {
                                user = new SecUser();
                            }
                            Map map = (Map)it.next();
                            // Concatenating with "" turns a null column into the string "null"
                            // instead of throwing.
                            user.setId("" + map.get("id"));
                            if (map.get("IS_ADMINISTRATOR") != null) {
                                // The value goes through its string form, so "1" gives signum 1
                                // and sets admin to "1", while "0" sets nothing; a non-numeric
                                // value throws NumberFormatException.
                                user.setIsAdministrator(new BigDecimal("" + map.get("IS_ADMINISTRATOR")));
                                if (user.getIsAdministrator().signum() != 0) {
                                    request.getSession().setAttribute("admin", "1");
                                }
                            } else {
                                user.setIsAdministrator(new BigDecimal(0));
                            }
                            user.setUserIidd("" + map.get("USER_IIDD"));
                            user.setUserPpww("" + map.get("USER_PPWW"));
                        }
                        // No row means the user is unknown here. Removing "username" makes both
                        // filters in this package redirect later requests to login.jsp, even
                        // though index.jsp is still the redirect target.
                        if (user == null) {
                            // 本系统中没有该用户，不登录
                            request.getSession().removeAttribute("username");
                            return;
                        }
                        List<SecOper> opers = new ArrayList<SecOper>();
                        Map<String, String> tempconfig = new HashMap<String, String>();//本次登录用户的菜单
                        List operRows = new ArrayList();
                        Object[] params2 = {
                            user.getId()
                        };
                        // Joins the user's roles to their operations; the bound USER_ID is the
                        // SEC_USER id read above, not the login name.
                        StringBuilder sql = new StringBuilder(
                                "select SO.* from SEC_USER_ROLE SUR,SEC_ROLE_OPER SRO,SEC_OPER SO where "
                                        + "  SUR.ROLE_ID=SRO.ROLE_ID and SO.ID=SRO.OPER_ID");
                        sql.append(" and USER_ID=? ");
                        operRows = jt.queryForList(sql.toString(), params2);
                        Iterator operIt = operRows.iterator();
                        while (operIt.hasNext()) {
                            Map map = (Map)operIt.next();
                            // Only operations whose OPER_DESC is "1" become menu entries; "0" or a
                            // null column, which becomes "null", is skipped.
                            if (("" + map.get("OPER_DESC")).equals("1")) {
                                SecOper oper = new SecOper();
                                oper.setId("" + map.get("id"));
                                oper.setName("" + map.get("name"));
                                // Maps each id to itself, so the map works as a set. The same
                                // operation granted through two roles collapses to one entry,
                                // while opers may list it twice.
                                tempconfig.put("" + map.get("id"), "" + map.get("id"));
                                opers.add(oper);
                            }
                        }

                        // Replaces any menu stored by an earlier login in this session.
                        request.getSession().setAttribute("tempconfig", tempconfig);
                        System.out.println("菜单：" + new Gson().toJson(opers));
                    }

                });

                // Runs after loginSQL returns, whether or not the callback found the user.
                response.sendRedirect(request.getContextPath() + "/index.jsp");
            } else {
                response.sendRedirect(request.getContextPath() + "/login.jsp");
            }
        }
    }
    /**
     * @Title: userAuthent
     * @Description: 用户登陆验证
     * @param maps 请求参数
     * @return 验证是否通过
     */
    @SuppressWarnings("unchecked")
    private boolean userAuthent(Map<String, Object> maps) {
        // The sign-on endpoint comes from the system configuration on every call, not from the
        // request.
        String url = SystemConfig.getSystemConfig().getProperty("ssourl");
        LOGGER.info(url);
        StringBuffer uBuffer = new StringBuffer(url);
        Map<String, String> urlParameters = new HashMap<String, String>();
        urlParameters.put(AUTHENTID, ((String[])maps.get(AUTHENTID))[0]);
        urlParameters.put(USERNAME, ((String[])maps.get(USERNAME))[0]);
        try {
            // Sends both values as form fields of a POST.
            CommonResult commonResult = HttpConnection.apacheHttpCall(uBuffer.toString(), "post", urlParameters);
            // Only a result of 1 is treated as a completed call; anything else is logged and
            // rejected.
            if (commonResult.getResult() == 1) {
                if (StringUtil.isBlank(commonResult.getInfo())) {
                    LOGGER.info("调用链接返回值为null");
                    return false;
                } else {
                    // A plain substring test, not a JSON parse: any reply body containing the text
                    // userInfo passes.
                    if (commonResult.getInfo().indexOf("userInfo") != -1) {
                        LOGGER.info("调用链接返回值" + commonResult.getInfo());
                        return true;
                    } else {
                        LOGGER.info("调用链接返回值 userInfo 不存在");
                        return false;
                    }
                }
            } else {
                LOGGER.info("连接失败");
                return false;
            }
        } catch (Exception e) {
            // Any exception during the call is logged with the URL and reported as a failed
            // verification, never rethrown.
            LOGGER
                    .error(String.format("Call interface failure! URL:[%s]", uBuffer.toString()),
                            e);
            return false;
        }
    }
}
