-- 初始数据：管理员 admin（密码 admin123），普通用户 user（密码 user123）；USER_PPWW 为 StringUtil.encrypt 的结果
insert into SEC_USER (ID, USER_IIDD, USER_PPWW, IS_ADMINISTRATOR) values ('1', 'admin', '0192023a7bbd73250516f069df18b500', 1);
insert into SEC_USER (ID, USER_IIDD, USER_PPWW, IS_ADMINISTRATOR) values ('2', 'user', '6ad14ba9986e3615423dfca256d04e3f', null);

-- 菜单：OPER_DESC = '1' 的操作才是菜单项；200000002 下挂上传的报表模板
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000001', '报表管理', '1', '0', 1);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000002', '报表浏览', '1', '0', 2);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000003', '删除导出任务', '0', '200000001', 1);
-- 报表树（nodeinfo.xml）中的示例报表；性能指标字典（200000104）不在任何角色的菜单中，只有管理员看得到
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000101', '节点性能报表', '1', '200000002', 1);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000102', '节点CPU利用率', '1', '200000002', 2);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000103', '网络节点清单', '1', '200000002', 3);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000105', '性能图表', '1', '200000002', 4);

-- 角色 1：管理员，角色 2：普通用户
insert into SEC_USER_ROLE (USER_ID, ROLE_ID) values ('1', '1');
insert into SEC_USER_ROLE (USER_ID, ROLE_ID) values ('2', '2');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000001');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000002');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000003');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000002');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000101');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000102');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000103');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000105');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000101');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000102');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000103');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000105');

-- 网络节点：省网、两个城域网、三台设备
insert into topo_net_node (node_id, user_label) values ('001', '全省网络');
insert into topo_net_node (node_id, user_label) values ('001001', '城域网一');
insert into topo_net_node (node_id, user_label) values ('001002', '城域网二');
insert into topo_net_node (node_id, user_label) values ('001001001', '核心路由器A');
insert into topo_net_node (node_id, user_label) values ('001001002', '汇聚交换机B');
insert into topo_net_node (node_id, user_label) values ('001002001', '核心路由器C');

-- 管理员的角色看到全部节点，普通用户的角色只看到城域网一和核心路由器A
insert into sec_role_user (role_id, user_iidd) values ('1', 'admin');
insert into sec_role_user (role_id, user_iidd) values ('2', 'user');
insert into sec_role_node (role_id, node_id) values ('1', '001');
insert into sec_role_node (role_id, node_id) values ('1', '001001');
insert into sec_role_node (role_id, node_id) values ('1', '001002');
insert into sec_role_node (role_id, node_id) values ('1', '001001001');
insert into sec_role_node (role_id, node_id) values ('1', '001001002');
insert into sec_role_node (role_id, node_id) values ('1', '001002001');
insert into sec_role_node (role_id, node_id) values ('2', '001001');
insert into sec_role_node (role_id, node_id) values ('2', '001001001');

-- 服务器；名称含“测试”的不进参数树
insert into conf_pc_server (id, user_label, property) values ('PCSERVER01', 'PC服务器一', '001001');
insert into conf_pc_server (id, user_label, property) values ('PCSERVER02', '测试PC服务器', '001001');
insert into conf_pc_server (id, user_label, property) values ('PCSERVER03', 'PC服务器三', '001002');
insert into conf_unix_server (id, user_label, property) values ('UNIXSERVER01', 'UNIX服务器一', '001001');
insert into conf_unix_server (id, user_label, property) values ('UNIXSERVER02', 'UNIX服务器二', '001002');

-- 资源类型及其性能表、指标
insert into dic_resinfo (resid, viewinfo, viewsource) values ('0101', '网络节点', 'VIEW_NET_NODE');
insert into dic_resinfo (resid, viewinfo, viewsource) values ('0102', '主机', 'VIEW_HOST');
insert into dic_resperfindex (resid, tablename, enfield, chfield) values ('0101', 'PERF_NODE_CPU', 'CPU_USAGE', 'CPU利用率');
insert into dic_resperfindex (resid, tablename, enfield, chfield) values ('0101', 'PERF_NODE_CPU', 'MEM_USAGE', '内存利用率');
insert into dic_resperfindex (resid, tablename, enfield, chfield) values ('0102', 'PERF_HOST', 'CPU_USAGE', 'CPU利用率');
insert into dic_resperfindex (resid, tablename, enfield, chfield) values ('0102', 'PERF_HOST', 'DISK_USAGE', '磁盘利用率');

-- 设备两天的性能数据
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001001001', to_date('2026-12-01 10:00', 'yyyy-mm-dd hh24:mi'), 35.50, 60.20);
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001001001', to_date('2026-12-02 10:00', 'yyyy-mm-dd hh24:mi'), 42.00, 61.00);
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001001002', to_date('2026-12-01 10:00', 'yyyy-mm-dd hh24:mi'), 12.30, 40.00);
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001001002', to_date('2026-12-02 10:00', 'yyyy-mm-dd hh24:mi'), 15.80, 41.50);
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001002001', to_date('2026-12-01 10:00', 'yyyy-mm-dd hh24:mi'), 78.90, 70.10);
insert into PERF_NODE_CPU (node_id, coll_time, cpu_usage, mem_usage) values ('001002001', to_date('2026-12-02 10:00', 'yyyy-mm-dd hh24:mi'), 81.20, 72.40);

-- 节点性能报表（报表 1）导出过的文件
insert into EXPORT_HISTORY (REPORT_ID, REPORT_TYPE, CREATE_TIME, REPORT_SCOPE, FILE_NAME) values ('1', '日报', '2026-12-02 08:00:00', '2026-12-01', '节点性能报表[日报]2026年12月01日.pdf');
insert into EXPORT_HISTORY (REPORT_ID, REPORT_TYPE, CREATE_TIME, REPORT_SCOPE, FILE_NAME) values ('1', '日报', '2026-12-03 08:00:00', '2026-12-02', '节点性能报表[日报]2026年12月02日.pdf');
insert into EXPORT_HISTORY (REPORT_ID, REPORT_TYPE, CREATE_TIME, REPORT_SCOPE, FILE_NAME) values ('1', '月报', '2026-12-01 08:00:00', '2026-11', '节点性能报表[月报]2026年11月.xls');
