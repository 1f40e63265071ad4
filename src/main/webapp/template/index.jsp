<%@ page contentType="text/html;charset=UTF-8" pageEncoding="UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8">
<title>报表模板</title>
<script>
function show(text) {
    document.getElementById('answer').textContent = text;
}
// 上传文件，把回答的文件名填入保存表单
function upload(form, field) {
    fetch(form.action, {method: 'POST', body: new FormData(form)}).then(function (response) {
        return response.text();
    }).then(function (text) {
        show(text);
        try {
            document.forms.save[field].value = JSON.parse(text).fileName;
        } catch (e) {
            // 失败时回答的是提示文字
        }
    });
    return false;
}
// 保存或删除模板，回答 {"success":...}
function operate(data) {
    fetch('../servlet/TemplateOperateServlet', {method: 'POST', body: new URLSearchParams(data)}).then(function (response) {
        return response.text();
    }).then(function (text) {
        show(text);
        loadTree();
    });
    return false;
}
// 模板树：各目录及其下的报表，上传的模板可删除
function children(id, each) {
    fetch('../servlet/TemplateManageServlet?parentNodeId=' + encodeURIComponent(id)).then(function (response) {
        return response.json();
    }).then(function (answer) {
        answer.data.forEach(each);
    });
}
function loadTree() {
    var tree = document.getElementById('tree');
    var parentId = document.forms.save.parentId;
    tree.innerHTML = '';
    parentId.innerHTML = '';
    children('0', function (folder) {
        parentId.add(new Option(folder.name, folder.id));
        var li = document.createElement('li');
        var ul = document.createElement('ul');
        li.textContent = folder.name;
        li.appendChild(ul);
        tree.appendChild(li);
        children(folder.id, function (node) {
            var item = document.createElement('li');
            item.textContent = node.name + ' ';
            if (node.createBy) {
                var button = document.createElement('button');
                button.textContent = '删除';
                button.onclick = function () {
                    return operate({m: 'delete', nodeId: node.id});
                };
                item.appendChild(button);
            }
            ul.appendChild(item);
        });
    });
}
</script>
</head>
<body onload="loadTree()">
<h2>报表模板</h2>
<ul id="tree"></ul>
<form action="../servlet/UploadTemplateFileServlet" onsubmit="return upload(this, 'mainFileName')">报表模板（.jrxml）：<input type="file" name="file" required> <input type="submit" value="上传模板"></form>
<form action="../servlet/UploadConfigFileServlet" onsubmit="return upload(this, 'configFileName')">参数文件（.xml）：<input type="file" name="file" required> <input type="submit" value="上传参数文件"></form>
<form name="save" onsubmit="return operate(new FormData(this))">
<input type="hidden" name="m" value="save">
<p>目录：<select name="parentId"></select> 模板名称：<input name="templateName" required></p>
<p>主报表文件：<input name="mainFileName" required> 子报表文件（以 ; 分隔）：<input name="uploadFileNames"> 参数文件：<input name="configFileName" required></p>
<input type="submit" value="保存">
</form>
<pre id="answer"></pre>
<p><a href="../index.jsp">返回首页</a></p>
</body>
</html>
