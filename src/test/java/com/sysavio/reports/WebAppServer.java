package com.sysavio.reports;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import common.toolkit.java.util.StringUtil;

import javax.servlet.ServletContext;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.listener.ContainerInitializer;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * The webapp as src/main/webapp and its web.xml make it (Spring context, HSQLDB, filters, servlets,
 * JSP pages), started once per test JVM in Jetty on a free port of 127.0.0.1.
 */
public final class WebAppServer {
    /**
     * Set by base() once Jetty is listening; null means the server has not been started yet.
     */
    private static String base;
    private static WebAppContext context;
    private static boolean guest;

    private WebAppServer() {
    }

    /** The URL of the webapp, ending in "/reports/". */
    public static synchronized String base() throws Exception {
        // Only the first call starts Jetty, so every test in the JVM shares one webapp and its
        // database contents.
        if (base == null) {
            // Port 0 lets the operating system pick a free port; the actual port is read back
            // after start.
            Server server = new Server(new InetSocketAddress("127.0.0.1", 0));
            context = new WebAppContext("src/main/webapp", "/reports");
            // JSP pages need an InstanceManager under this attribute name before they can be
            // instantiated.
            context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
            // Registers Jasper so the JSP pages under src/main/webapp are compiled and served.
            context.addEventListener(ContainerInitializer.asContextListener(new JettyJasperInitializer()));
            server.setHandler(context);
            server.start();
            // Read only after start, because the connector is bound to its real port only then.
            base = "http://127.0.0.1:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/reports/";
        }
        return base;
    }

    /** The webapp's ServletContext, for code that finds the Spring beans through it. */
    public static ServletContext context() throws Exception {
        // Makes sure the server has started, since context stays null until it has.
        base();
        return context.getServletContext();
    }

    /** A browser of its own: it keeps its session cookie and does not follow redirects. */
    public static CloseableHttpClient browser() {
        // Redirects come back to the test unfollowed, so it can read the Location header itself;
        // cookies stay in this client.
        return HttpClients.custom().disableRedirectHandling().build();
    }

    /** A browser signed in as the user. */
    public static CloseableHttpClient signIn(String user, String password) throws Exception {
        CloseableHttpClient browser = browser();
        // The login body is thrown away; what matters is the session cookie this client now holds.
        post(browser, "servlet/LoginServlet", "username", user, "password", password);
        return browser;
    }

    /** The webapp's own in-memory database, as the tests read it. */
    public static Connection database() throws Exception {
        // Same mem:reports name as the webapp, so in this JVM it opens that same database;
        // sql.syntax_ora accepts Oracle forms such as to_char.
        return DriverManager.getConnection("jdbc:hsqldb:mem:reports;sql.syntax_ora=true", "sa", "");
    }

    /** How many connections to the webapp's database are open, the one that counts them included. */
    public static int sessions() throws Exception {
        try (Connection db = database()) {
            // The connection opened just above is itself one of the sessions counted here.
            ResultSet count = db.createStatement().executeQuery("select count(*) from information_schema.system_sessions");
            count.next();
            return count.getInt(1);
        }
    }

    /**
     * Adds, once, the user o'neil with password guest123: IS_ADMINISTRATOR 0, and a role whose only
     * menu is 网络节点清单 and whose only node is 城域网二.
     */
    public static synchronized void addGuest() throws Exception {
        if (!guest) {
            // Starts the webapp first so that its database and tables exist before the inserts.
            base();
            try (Connection db = database()) {
                for (String row : new String[] {
                        "insert into SEC_USER (ID, USER_IIDD, USER_PPWW, IS_ADMINISTRATOR) values ('3', 'o''neil', '" + StringUtil.encrypt("guest123") + "', 0)",
                        "insert into SEC_USER_ROLE (USER_ID, ROLE_ID) values ('3', '3')",
                        "insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('3', '200000103')",
                        "insert into sec_role_user (role_id, user_iidd) values ('3', 'o''neil')",
                        "insert into sec_role_node (role_id, node_id) values ('3', '001002')"}) {
                    db.createStatement().executeUpdate(row);
                }
            }
            // Set only after every insert has succeeded.
            guest = true;
        }
    }

    public static HttpResponse get(CloseableHttpClient browser, String path) throws Exception {
        return browser.execute(new HttpGet(base() + path));
    }

    /** Posts name, value, name, value ... as a browser posts a form: UTF-8, with no charset named. */
    public static HttpResponse submit(CloseableHttpClient browser, String path, String... fields) throws Exception {
        HttpPost post = new HttpPost(base() + path);
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        // fields alternates name and value; with an odd count, reading the last value throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(new BasicNameValuePair(fields[i], fields[i + 1]));
        }
        UrlEncodedFormEntity entity = new UrlEncodedFormEntity(form, "UTF-8");
        // Replaces the content type that names UTF-8 with the bare one that a browser sends.
        entity.setContentType("application/x-www-form-urlencoded");
        post.setEntity(entity);
        return browser.execute(post);
    }

    /** Submits the form; answers the body. */
    public static String post(CloseableHttpClient browser, String path, String... fields) throws Exception {
        return body(submit(browser, path, fields));
    }

    /** Posts the file of src/test/resources/template as a browser's upload form does, or a form without a file; answers the body. */
    public static String upload(CloseableHttpClient browser, String servlet, String file, String name) throws Exception {
        HttpPost post = new HttpPost(base() + "servlet/" + servlet);
        MultipartEntityBuilder form = MultipartEntityBuilder.create();
        // With no file, the servlet still gets a multipart form, just with no file part.
        if (file == null) {
            form.addTextBody("note", "没有文件");
        } else {
            // name is the file name the servlet sees, which need not match the file read from
            // disk.
            form.addBinaryBody("file", Files.readAllBytes(Paths.get("src/test/resources/template", file)), ContentType.DEFAULT_BINARY, name);
        }
        post.setEntity(form.build());
        return body(browser.execute(post)).trim();
    }

    public static String body(HttpResponse response) throws Exception {
        // UTF-8 is used only when the response names no charset; reading the body also consumes
        // the entity.
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }
}
