/*
 * Exercises the resource-picker servlets against the seeded network as signed-in users. Tree
 * servlets answer one level of nodes as a JSON object holding the asked id and a tl list of
 * children, filtered by the user's role. List, generator and resource servlets answer HTML panels
 * of radio or checkbox inputs. The helper choices flattens those panels into strings, and list
 * builds the expected lists they are compared with.
 */
package com.sysavio.reports.json.servlet;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.post;
import static com.sysavio.reports.WebAppServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sysavio.reports.WebAppServer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.junit.Test;

/** The resource pickers over the seeded network: trees as JSON, panels as HTML. */
public class ResourcePickersTest {

    /** The inputs of a panel in order, each as value=text. */
    private static List<String> choices(String panel) {
        List<String> choices = new ArrayList<String>();
        // Each match reads an input's type, its value attribute and the label text after the
        // closing of the input, so an input of type radio, value 0101 and label 网络节点 yields
        // radio:0101=网络节点; inputs whose attributes come in another order are not matched.
        Matcher input = Pattern.compile("type=\"(\\w+)\" name=\"\\w+\" value=\"([^\"]*)\"/>([^<]*)").matcher(panel);
        while (input.find()) {
            choices.add(input.group(1) + ":" + input.group(2) + "=" + input.group(3));
        }
        return choices;
    }

    /**
     * Builds a mutable expected list; assertEquals on two lists compares them element by element
     * in order.
     */
    private static List<String> list(String... choices) {
        List<String> list = new ArrayList<String>();
        for (String choice : choices) {
            list.add(choice);
        }
        return list;
    }

    @Test
    public void theNodeTreeAnswersOneLevelBelowTheNode() throws Exception {
        // Asking for node 001 returns only its two direct children, both checked and with an empty
        // leaf field.
        assertEquals("{\"id\":\"001\",\"tl\":[{\"checked\":true,\"id\":\"001001\",\"leaf\":\"\",\"text\":\"城域网一\"},"
                + "{\"checked\":true,\"id\":\"001002\",\"leaf\":\"\",\"text\":\"城域网二\"}]}",
                body(get(signIn("user", "user123"), "servlet/JsonTopNetNodeTreeServlet?nodeID=001")));
    }

    @Test
    public void theParameterTreeHoldsOnlyTheNodesAndServersOfTheUsersRoles() throws Exception {
        // Template for one tree entry (checked flag, id, leaf flag, label); this tree answers ids
        // wrapped in single quotes.
        String node = "{\"checked\":%s,\"id\":\"'%s'\",\"leaf\":\"%s\",\"text\":\"%s\"}";
        String routerA = String.format(node, "true", "001001001", "true", "核心路由器A");
        String servers = String.format(node, "true", "PCSERVER01", "true", "PC服务器一") + ","
                + String.format(node, "true", "UNIXSERVER01", "true", "UNIX服务器一");
        // Below 001001 the user sees only router A of their role, while admin also sees switch B;
        // both lists end with the same two servers.
        assertEquals("{\"id\":\"001001\",\"tl\":[" + routerA + "," + servers + "]}", body(get(signIn("user", "user123"),
                "servlet/JsonParameterTreeServlet?id='001001'&checked=true&nodeClassLength=9")));
        assertEquals("{\"id\":\"001001\",\"tl\":[" + routerA + "," + String.format(node, "true", "001001002", "true", "汇聚交换机B")
                + "," + servers + "]}", body(get(signIn("admin", "admin123"),
                "servlet/JsonParameterTreeServlet?id='001001'&checked=true&nodeClassLength=9")));
        // below the root: the user's grandchildren come first, then the user's children, unchecked, short ids not leaves
        assertEquals("{\"id\":\"001\",\"tl\":[" + String.format(node, "false", "001001001", "true", "核心路由器A") + ","
                + String.format(node, "false", "001001", "", "城域网一") + "]}",
                body(get(signIn("user", "user123"), "servlet/JsonParameterTreeServlet?id=001&checked=false&nodeClassLength=9")));
    }

    @Test
    public void theListPanelHoldsTheUsersObjectsOfAResourceViewOrAColumnsValues() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // paraName 0102 asks for the objects of a resource view; the panel also carries a
        // select-all handler keyed by that paraName.
        String panel = body(get(user, "servlet/JsonListServlet?paraName=0102"));
        // the objects under the user's nodes, by name; the value is the name too
        assertEquals(list("checkbox:PC服务器一=", "checkbox:UNIX服务器一=", "checkbox:测试PC服务器="), choices(panel));
        assertTrue(panel, panel.contains("confirmSelectAll('0102')"));
        // the network nodes of the user's role, and of the administrator's
        assertEquals(list("checkbox:城域网一=", "checkbox:核心路由器A="), choices(body(get(user, "servlet/JsonListServlet?paraName=0101"))));
        assertEquals(list("checkbox:全省网络=", "checkbox:城域网一=", "checkbox:城域网二=", "checkbox:核心路由器A=", "checkbox:核心路由器C=",
                "checkbox:汇聚交换机B="), choices(body(get(signIn("admin", "admin123"), "servlet/JsonListServlet?paraName=0101"))));
        // An unknown paraName yields an empty body rather than an empty panel.
        assertEquals("", body(get(user, "servlet/JsonListServlet?paraName=9999")));
        // A label@view paraName lists a column's values; only their relative order is checked, not
        // the exact set.
        panel = body(get(user, "servlet/JsonListServlet?paraName=user_label@0101"));
        assertTrue(panel, panel.indexOf("全省网络") < panel.indexOf("城域网一") && panel.indexOf("核心路由器C") < panel.indexOf("汇聚交换机B"));
    }

    @Test
    public void theGeneratedPanelIsSingleOrMultipleQuotedOrNotAndNoneForSqlTheReportDoesNotConfigure() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // The report's parameter page is visited in this session before any post to the generator.
        body(get(user, "servlet/RenderParameter?nodeID=200000101"));
        // the seriesDeviceType choices of 节点性能报表 in parameterconfig.xml
        String sql = "select distinct a.resid, b.viewinfo from dic_resperfindex a, dic_resinfo b where a.resid = b.resid order by a.resid";
        // check Single yields radio inputs and Multitude yields checkboxes, whose values are
        // wrapped in single quotes when isQuato is Y and left bare when N.
        assertEquals(list("radio:0101=网络节点", "radio:0102=主机"),
                choices(post(user, "servlet/JsonParameterGeneratorServlet", "sql", sql, "check", "Single", "object", "type")));
        assertEquals(list("checkbox:'0101'=网络节点", "checkbox:'0102'=主机"), choices(post(user,
                "servlet/JsonParameterGeneratorServlet", "sql", sql, "check", "Multitude", "isQuato", "Y", "object", "type")));
        assertEquals(list("checkbox:0101=网络节点", "checkbox:0102=主机"), choices(post(user,
                "servlet/JsonParameterGeneratorServlet", "sql", sql, "check", "Multitude", "isQuato", "N", "object", "type")));
        // the object stays one JavaScript string in the handlers
        String panel = post(user, "servlet/JsonParameterGeneratorServlet", "sql", sql, "check", "Single", "object", "x');alert(1);('");
        assertTrue(panel, panel.contains("onclick=\"resetSelectSingle('x\\');alert(1);(\\'')\""));
        // A query the report does not configure answers the empty-panel row instead of any
        // choices.
        assertTrue(post(user, "servlet/JsonParameterGeneratorServlet", "sql", "select resid, viewinfo from dic_resinfo where viewinfo <> #其他# order by resid",
                "check", "Single").contains("<tr><td>没有任何指标</td></tr>"));
    }

    @Test
    public void theTreesAnswerTheAskedIdAsJson() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // Each tree must answer a JSON content type and echo an id holding an angle-bracketed tag
        // and a double quote unchanged in its id field once parsed.
        for (String tree : new String[] {"JsonTreeServlet?id=", "JsonTopNetNodeTreeServlet?nodeID=", "JsonParameterTreeServlet?checked=false&nodeClassLength=9&id="}) {
            HttpResponse answer = get(user, "servlet/" + tree + "%3Cb%3E%22");
            assertTrue(answer.getFirstHeader("Content-Type").getValue().startsWith("application/json"));
            assertEquals("<b>\"", new Gson().fromJson(body(answer), Map.class).get("id"));
        }
    }

    @Test
    public void aUserWhoseNameHoldsAQuoteSeesTheNodesOfTheirRole() throws Exception {
        // Adds a guest account whose user name holds an apostrophe; the tree must still find that
        // user's role and show only 城域网二, unchecked.
        WebAppServer.addGuest();
        assertEquals("{\"id\":\"001\",\"tl\":[{\"checked\":false,\"id\":\"'001002'\",\"leaf\":\"\",\"text\":\"城域网二\"}]}",
                body(get(signIn("o'neil", "guest123"), "servlet/JsonParameterTreeServlet?id=001&checked=false&nodeClassLength=9")));
    }

    @Test
    public void resourceTypesTheirIndexesAndTheirObjectsSortAsNlssortSorts() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // Type and index pickers use the code as value and the display name as label, in the fixed
        // order asserted here.
        assertEquals(list("radio:PERF_HOST=主机", "radio:PERF_NODE_CPU=网络节点"), choices(body(get(user, "servlet/JsonResourceTypeServlet"))));
        assertEquals(list("radio:CPU_USAGE=CPU利用率", "radio:MEM_USAGE=内存利用率"),
                choices(body(get(user, "servlet/JsonResourceServlet?resourcetype=PERF_NODE_CPU"))));
        // A resource type with no indexes answers the no-index row.
        assertTrue(body(get(user, "servlet/JsonResourceServlet?resourcetype=PERF_NONE")).contains("<tr><td>没有任何指标</td></tr>"));
        // 主机 as a browser's escape() sends it
        assertEquals(list("radio:'PC服务器一'=PC服务器一", "radio:'PC服务器三'=PC服务器三", "radio:'UNIX服务器一'=UNIX服务器一",
                "radio:'UNIX服务器二'=UNIX服务器二", "radio:'测试PC服务器'=测试PC服务器"),
                choices(body(get(user, "servlet/JsonResourceNameServlet?resourcetype=%25u4E3B%25u673A"))));
        // Another type, sent the same escaped way but with no resources, answers the no-resource
        // row.
        assertTrue(body(get(user, "servlet/JsonResourceNameServlet?resourcetype=%25u5176%25u4ED6")).contains("<tr><td>没有所选类型任何资源</td></tr>"));
    }
}
