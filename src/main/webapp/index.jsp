<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" import="org.apache.commons.lang.StringEscapeUtils" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表系统</title>
</head>
<body>
<p>当前用户：<%= StringEscapeUtils.escapeHtml((String) session.getAttribute("username")) %>
<% if ("1".equals(session.getAttribute("admin"))) { %>（管理员）<% } %>
<a href="servlet/Showduty">上下班时间</a>
<a href="busireport/templatemanage.jsp">分析报告模板</a>
<a href="busireport/book.jsp">定制分析报告</a>
<a href="template/index.jsp">报表模板</a>
<a href="servlet/LogoutServlet">退出</a></p>
<form action="servlet/LogReportServlet" onsubmit="return show('servlet/LogReportServlet?context=' + encodeURIComponent(this.context.value))">操作日志：<input name="context" placeholder="用户或内容"> <input type="submit" value="查询"></form>
<h3>报表</h3>
<ul id="tree"></ul>
<pre id="answer"></pre>
<script>
// 操作日志、导出历史：显示 JSON 回答
function show(url) {
    fetch(url).then(function (response) {
        return response.json();
    }).then(function (data) {
        document.getElementById('answer').textContent = JSON.stringify(data, null, 1);
    });
    return false;
}
// 报表树：逐级读 JsonTreeServlet，叶子节点打开报表
function loadTree(id, ul) {
    fetch('servlet/JsonTreeServlet?id=' + encodeURIComponent(id)).then(function (response) {
        return response.json();
    }).then(function (data) {
        data.tl.forEach(function (node) {
            var li = document.createElement('li');
            if (node.leaf == 'true') {
                var a = document.createElement('a');
                a.href = 'servlet/RenderParameter?nodeID=' + encodeURIComponent(node.id);
                a.textContent = node.text;
                li.appendChild(a);
                li.insertAdjacentHTML('beforeend', ' <a href="servlets/paraconfig?nodeID=' + encodeURIComponent(node.id) + '">导出任务</a>'
                    + ' <a href="servlet/ViewHistoryReportServlet?nodeID=' + encodeURIComponent(node.id) + '" onclick="return show(this.href)">导出历史</a>');
            } else {
                li.textContent = node.text;
                var children = document.createElement('ul');
                li.appendChild(children);
                loadTree(node.id, children);
            }
            ul.appendChild(li);
        });
    });
}
loadTree('0', document.getElementById('tree'));
</script>
</body>
</html>
