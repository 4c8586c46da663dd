-- 003_kduck: tables and seed rows (H2, MySQL mode). Safe to run again in the same database.

-- old dictionary (module.datadict): no ORDER_NUM on k_dictionary, DictionaryItemQuery orders by the unqualified ORDER_NUM
CREATE TABLE IF NOT EXISTS k_dictionary (
    DICT_ID VARCHAR(64) PRIMARY KEY,
    DICT_NAME VARCHAR(128),
    DICT_CODE VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS k_dictionary_item (
    ITEM_ID VARCHAR(64) PRIMARY KEY,
    DICT_ID VARCHAR(64),
    ITEM_NAME VARCHAR(128),
    ITEM_CODE VARCHAR(64),
    ITEM_VALUE VARCHAR(255),
    STATE INT,
    ORDER_NUM INT
);
MERGE INTO k_dictionary (DICT_ID, DICT_NAME, DICT_CODE) KEY (DICT_ID) VALUES
    ('dict_orgType', '机构类型', 'orgType'),
    ('dict_orgNature', '机构性质', 'orgNature');
MERGE INTO k_dictionary_item (ITEM_ID, DICT_ID, ITEM_NAME, ITEM_CODE, ITEM_VALUE, STATE, ORDER_NUM) KEY (ITEM_ID) VALUES
    ('orgType_unit', 'dict_orgType', '单位', '1', '1', 1, 1),
    ('orgType_dept', 'dict_orgType', '部门', '2', '2', 1, 2),
    ('orgType_virtual', 'dict_orgType', '虚拟机构', '3', '3', 0, 3),
    ('orgNature_gov', 'dict_orgNature', '行政机关', '1', '1', 1, 1),
    ('orgNature_inst', 'dict_orgNature', '事业单位', '2', '2', 1, 2),
    ('orgNature_corp', 'dict_orgNature', '企业', '3', '3', 1, 3),
    ('orgNature_social', 'dict_orgNature', '社会团体', '4', '4', 0, 4);
