/*
 * Builds menu beans for export, parses them back in, and sets the confirm flag for imports.
 */
package com.belvefen.kduck.module.handover.service;

public interface MenuXmlBuilder {

    //生成菜单数据对象
    MenuXmlBean[] buildMenuXml();

    void analysisMenuXml(MenuXmlBean[] menus);

    /**
     * 是否为确认修改,决定了导入的数据存放在哪儿,是在业务库，还是在缓存库
     * @param confirm
     */
    void setConfirm(Boolean confirm);

}
