-- Test data: the admin '1' holds the resource operate GET /message (SimpleController), its
-- method stored in lower case; u7 holds none. The grant goes through the menu-group tables
-- (kduck.auth-type menu-group): menu, its view group, the operate as menu resource, a user grant on
-- the root organisation. Every test context runs it on the one in-memory database: MERGE only.
MERGE INTO K_RESOURCE (RESOURCE_ID, RESOURCE_NAME, RESOURCE_CODE) KEY (RESOURCE_ID) VALUES
    ('sec_res_simple', 'SimpleController', 'com.belvefen.kduck.controller.SimpleController');
MERGE INTO K_RESOURCE_OPERATE (OPERATE_ID, RESOURCE_ID, OPERATE_NAME, OPERATE_CODE, OPERATE_PATH, METHOD, IS_ENABLE) KEY (OPERATE_ID) VALUES
    ('sec_op_message', 'sec_res_simple', 'message', 'com.belvefen.kduck.controller.SimpleController.message', '/message', 'get', 1);
MERGE INTO K_MENU (MENU_ID, PARENT_ID, MENU_NAME, MENU_CODE, DATA_PATH, ORDER_NUM) KEY (MENU_ID) VALUES
    ('sec_menu_message', '-1', '消息', 'message', '/-1/sec_menu_message/', 0);
MERGE INTO K_MENU_GROUP (MENU_GROUP_ID, MENU_ID, GROUP_ID) KEY (MENU_GROUP_ID) VALUES
    ('sec_mg_message', 'sec_menu_message', 'group_view');
MERGE INTO K_MENU_RESOURCE (MENU_RES_ID, MENU_ID, OPERATE_ID, NAME) KEY (MENU_RES_ID) VALUES
    ('sec_mr_message', 'sec_menu_message', 'sec_op_message', 'message');
MERGE INTO K_MENU_GROUP_RESOURCE (GROUP_RES_ID, MENU_GROUP_ID, MENU_RES_ID) KEY (GROUP_RES_ID) VALUES
    ('sec_gr_message', 'sec_mg_message', 'sec_mr_message');
MERGE INTO k_menu_group_authority (GROUP_AUTHORITY_ID, OBJECT_ID, OBJECT_TYPE, AUTHORITY_RULE, SCOPE_ORG_ID, SCOPE_ORG_NAME, MENU_GROUP_ID) KEY (GROUP_AUTHORITY_ID) VALUES
    ('sec_auth_admin_message', '1', 'user', 1, '-1', '根机构', 'sec_mg_message');
