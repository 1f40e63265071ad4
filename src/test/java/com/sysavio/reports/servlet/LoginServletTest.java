/*
 * Checks sign-in, sign-out and the login guard over HTTP. Each client from browser() keeps its own
 * cookie session. A successful LoginServlet post answers a JSON menu list and makes index.jsp
 * open. A refusal answers success false and leaves index.jsp redirecting to login.jsp.
 * assertSentToLogin is the shared check for that redirect.
 */
package com.sysavio.reports.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.browser;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavio.reports.WebAppServer;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

/** Sign-in, sign-out and the guarded pages, over HTTP against the running webapp. */
public class LoginServletTest {

    /**
     * These menu entries follow the role-specific ones in both answers: the administrator's list
     * starts with 200000001 and 200000002, the user's with 200000002 only.
     */
    private static final String MENU_REPORTS = "{\"id\":\"200000101\",\"name\":\"节点性能报表\"},"
            + "{\"id\":\"200000102\",\"name\":\"节点CPU利用率\"},{\"id\":\"200000103\",\"name\":\"网络节点清单\"},"
            + "{\"id\":\"200000105\",\"name\":\"性能图表\"}";

    private static void assertSentToLogin(HttpResponse response) throws Exception {
        assertEquals(302, response.getStatusLine().getStatusCode());
        assertEquals(WebAppServer.base() + "login.jsp", response.getFirstHeader("Location").getValue());
        // The body is read so the connection is freed for the client's next request.
        body(response);
    }

    @Test
    public void rightPasswordAnswersTheMenuAndSignsTheSessionIn() throws Exception {
        CloseableHttpClient admin = browser();
        assertEquals("{\"data\":[{\"id\":\"200000001\",\"name\":\"报表管理\"},{\"id\":\"200000002\",\"name\":\"报表浏览\"}," + MENU_REPORTS + "],\"success\":true}",
                post(admin, "servlet/LoginServlet", "username", "admin", "password", "admin123"));
        HttpResponse index = get(admin, "index.jsp");
        assertEquals(200, index.getStatusLine().getStatusCode());
        String page = body(index);
        assertTrue(page, page.contains("当前用户：admin") && page.contains("管理员"));
        // the bare address shows the same page as its welcome file
        assertTrue(body(get(admin, "")).contains("当前用户：admin"));

        CloseableHttpClient user = browser();
        assertEquals("{\"data\":[{\"id\":\"200000002\",\"name\":\"报表浏览\"}," + MENU_REPORTS + "],\"success\":true}",
                post(user, "servlet/LoginServlet", "username", "user", "password", "user123"));
        page = body(get(user, "index.jsp"));
        assertTrue(page, page.contains("当前用户：user"));
        assertFalse(page, page.contains("管理员"));
    }

    @Test
    public void aUserWithAdministratorZeroIsNoAdministratorAndSeesOnlyTheirOwnMenus() throws Exception {
        // The guest whose name holds a quote is added, and an administrator signs in first in
        // another client. The guest's answer must still list only 200000103, index.jsp must show
        // no administrator marker, and folder 100 must be empty for them.
        WebAppServer.addGuest();
        WebAppServer.signIn("admin", "admin123");
        CloseableHttpClient guest = browser();
        assertEquals("{\"data\":[{\"id\":\"200000103\",\"name\":\"网络节点清单\"}],\"success\":true}",
                post(guest, "servlet/LoginServlet", "username", "o'neil", "password", "guest123"));
        String page = body(get(guest, "index.jsp"));
        assertTrue(page, page.contains("当前用户：o'neil") && !page.contains("管理员"));
        assertEquals("{\"id\":\"100\",\"tl\":[]}", body(get(guest, "servlet/JsonTreeServlet?id=100")));
    }

    @Test
    public void wrongPasswordOrNoUserIsRefusedAndLeavesTheSessionSignedOut() throws Exception {
        CloseableHttpClient browser = browser();
        // The client signs in successfully first. The failed attempt that follows must leave the
        // session signed out, as the redirect from index.jsp shows.
        post(browser, "servlet/LoginServlet", "username", "admin", "password", "admin123");
        String refused = "{\"data\":\"用户名或密码错误！\",\"success\":false}";
        assertEquals(refused, post(browser, "servlet/LoginServlet", "username", "admin", "password", "wrong"));
        assertSentToLogin(get(browser, "index.jsp"));
        // Empty name and password get the same refusal text as a wrong password.
        assertEquals(refused, post(browser, "servlet/LoginServlet", "username", "", "password", ""));
    }

    @Test
    public void guardedServletsAndPagesSendAStrangerToLogin() throws Exception {
        CloseableHttpClient stranger = browser();
        assertSentToLogin(get(stranger, "servlet/LogReportServlet"));
        assertSentToLogin(get(stranger, "index.jsp"));
        assertSentToLogin(get(stranger, ""));
        // the open pages' names elsewhere in the address open nothing
        assertSentToLogin(get(stranger, "servlet/LoginServlet/%2e%2e/LogReportServlet"));
        assertSentToLogin(get(stranger, "index.jsp;login.jsp"));
        assertEquals(200, get(stranger, "login.jsp").getStatusLine().getStatusCode());
    }

    @Test
    public void signOutClearsTheSession() throws Exception {
        CloseableHttpClient browser = browser();
        post(browser, "servlet/LoginServlet", "username", "admin", "password", "admin123");
        // While signed in, LogReportServlet answers an empty list for a context that matches
        // nothing. After LogoutServlet, the same request redirects to login.
        assertEquals("{\"data\":[],\"totalProperty\":0}", post(browser, "servlet/LogReportServlet", "context", "没有这样的日志"));
        assertSentToLogin(get(browser, "servlet/LogoutServlet"));
        assertSentToLogin(get(browser, "servlet/LogReportServlet"));
    }
}
