-- 初始数据：管理员 admin（密码 admin123），普通用户 user（密码 user123）；USER_PPWW 为 StringUtil.encrypt 的结果
insert into SEC_USER (ID, USER_IIDD, USER_PPWW, IS_ADMINISTRATOR) values ('1', 'admin', '0192023a7bbd73250516f069df18b500', 1);
insert into SEC_USER (ID, USER_IIDD, USER_PPWW, IS_ADMINISTRATOR) values ('2', 'user', '6ad14ba9986e3615423dfca256d04e3f', null);

-- 菜单：OPER_DESC = '1' 的操作才是菜单项；200000002 下挂上传的报表模板
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000001', '报表管理', '1', '0', 1);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000002', '报表浏览', '1', '0', 2);
insert into SEC_OPER (ID, NAME, OPER_DESC, PARENT_ID, SORT_FLAG) values ('200000003', '删除导出任务', '0', '200000001', 1);

-- 角色 1：管理员，角色 2：普通用户
insert into SEC_USER_ROLE (USER_ID, ROLE_ID) values ('1', '1');
insert into SEC_USER_ROLE (USER_ID, ROLE_ID) values ('2', '2');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000001');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000002');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('1', '200000003');
insert into SEC_ROLE_OPER (ROLE_ID, OPER_ID) values ('2', '200000002');
