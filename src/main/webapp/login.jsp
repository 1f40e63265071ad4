<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表系统登录</title>
</head>
<body>
<h2>报表系统登录</h2>
<form id="loginForm" action="servlet/LoginServlet" method="post">
    <p>用户名：<input type="text" name="username"></p>
    <p>密　码：<input type="password" name="password"></p>
    <p><input type="submit" value="登录"></p>
</form>
<p id="message"></p>
<script>
// LoginServlet 以 JSON 应答：success 为 true 时进入首页，否则显示 data 中的提示
document.getElementById('loginForm').onsubmit = function () {
    var form = this;
    var xhr = new XMLHttpRequest();
    xhr.open('POST', form.action);
    xhr.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded; charset=UTF-8');
    xhr.onload = function () {
        var answer = JSON.parse(xhr.responseText);
        if (answer.success) {
            window.location.href = 'index.jsp';
        } else {
            document.getElementById('message').textContent = answer.data;
        }
    };
    xhr.send('username=' + encodeURIComponent(form.username.value)
        + '&password=' + encodeURIComponent(form.password.value));
    return false;
};
</script>
</body>
</html>
