/*
 * Checks single sign-on through servlet/singlesign against a separate Java process running
 * stubs/sso/SsoServer.java. The process is started before each test on the port taken from ssourl
 * and stopped after it. signOn makes the request, notes where the redirect points, then tries
 * index.jsp in the same client to see whether the session was signed in.
 */
package com.sysavio.reports.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.browser;
import static com.sysavio.reports.WebAppServer.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.reports.WebAppServer;
import com.sysavio.reports.common.SystemConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Single sign-on through the SSO stand-in of stubs/sso, started on the port that ssourl names. */
public class UniteLoginServletTest {
    private Process sso;

    @Before
    public void startTheSsoStandIn() throws Exception {
        // The regex keeps the digits between a colon and the next slash, e.g. "...:8089/..." gives
        // 8089.
        String port = SystemConfig.getSystemConfig().getProperty("ssourl").replaceAll(".*:(\\d+)/.*", "$1");
        // The running JVM's own java launcher runs the single source file, with stderr merged into
        // stdout. Reading one line blocks until the server has printed it, so no test reaches the
        // port before it listens.
        sso = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/sso/SsoServer.java", port)
                .redirectErrorStream(true).start();
        // it prints one line once it listens
        new BufferedReader(new InputStreamReader(sso.getInputStream())).readLine();
    }

    @After
    public void stopIt() throws Exception {
        // waitFor after destroy lets the process end before the next test starts another on the
        // same port.
        sso.destroy();
        sso.waitFor();
    }

    /** Signs on in a new browser; answers where it was sent and whether index.jsp then opens. */
    private static String[] signOn(CloseableHttpClient browser, String query) throws Exception {
        // The redirect's entity is consumed before index.jsp is requested on the same client. A
        // non-200 answer from index.jsp becomes "signed out", so callers can join both elements
        // into one comparable string.
        HttpResponse response = get(browser, "servlet/singlesign" + query);
        EntityUtils.consume(response.getEntity());
        assertEquals(302, response.getStatusLine().getStatusCode());
        HttpResponse index = get(browser, "index.jsp");
        return new String[] {response.getFirstHeader("Location").getValue().substring(WebAppServer.base().length()),
                index.getStatusLine().getStatusCode() == 200 ? body(index) : "signed out"};
    }

    @Test
    public void aKnownUserLandsOnTheIndexSignedInWithTheirMenu() throws Exception {
        CloseableHttpClient browser = browser();
        // A known user with an authentId lands on index.jsp, signed in. Folder 200 shows only the
        // leaf of that user's menu.
        String[] landed = signOn(browser, "?authentId=t-1&userName=user");
        assertEquals("index.jsp", landed[0]);
        assertTrue(landed[1], landed[1].contains("当前用户：user"));
        assertEquals("{\"id\":\"200\",\"tl\":[{\"checked\":false,\"id\":\"200000103\",\"leaf\":\"true\",\"text\":\"网络节点清单\"}]}",
                body(get(browser, "servlet/JsonTreeServlet?id=200")));
    }

    @Test
    public void aUserWithAdministratorZeroGetsOnlyTheirMenusAndAnUnknownUserStaysSignedOut() throws Exception {
        WebAppServer.addGuest();
        CloseableHttpClient guest = browser();
        // The same client signs on as admin and then as the guest with a new authentId. The second
        // sign-on must replace the first: no administrator marker and an empty folder 100.
        signOn(guest, "?authentId=t-1&userName=admin");
        String[] landed = signOn(guest, "?authentId=t-2&userName=o%27neil");
        assertTrue(landed[1], landed[1].contains("当前用户：o'neil") && !landed[1].contains("管理员"));
        assertEquals("{\"id\":\"100\",\"tl\":[]}", body(get(guest, "servlet/JsonTreeServlet?id=100")));
        // An unknown user is still sent to index.jsp, but the page does not open, because the
        // session stays signed out.
        assertEquals("index.jsp signed out", String.join(" ", signOn(browser(), "?authentId=t-3&userName=nobody")));
    }

    @Test
    public void noAuthentIdOrARefusalLandsOnLoginSignedOut() throws Exception {
        assertEquals("login.jsp signed out", String.join(" ", signOn(browser(), "?userName=user")));
        // A missing authentId and a blank one (%20) both send the client to login.jsp, signed out.
        assertEquals("login.jsp signed out", String.join(" ", signOn(browser(), "?authentId=%20&userName=user")));
    }

    @Test
    public void anUnreachableSsoServerLandsOnLoginSignedOut() throws Exception {
        // The server process is stopped first so singlesign cannot reach it. @After calls stopIt
        // again on the ended process.
        stopIt();
        assertEquals("login.jsp signed out", String.join(" ", signOn(browser(), "?authentId=t-1&userName=user")));
    }
}
