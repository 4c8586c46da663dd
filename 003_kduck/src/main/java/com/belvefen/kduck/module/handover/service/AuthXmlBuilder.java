/*
 * Builds authorization object beans for export, and parses them back to import into the system.
 */
package com.belvefen.kduck.module.handover.service;

public interface AuthXmlBuilder {
    //生成权限数据对象
    AuthObjectXmlBean[] buildAuthXml();

    /**
     * 解析授权数据导入到系统中
     * @param authObjects
     */
    void analysisAuthXml(AuthObjectXmlBean[] authObjects);
}
