/*
 * Writes authorization handover data to a stream as indented UTF-8 XML. export fetches a
 * RootXmlBean from AuthDataService and createXml turns it into a dom4j document. That document has
 * an "xml" root with an optional "menus" section (menu, then operates) and an optional
 * "authObjects" section (object, then menus). Each bean property becomes an attribute only when it
 * has text, and the finished tree is serialized with XMLWriter.
 */
package com.belvefen.kduck.module.handover.service.impl;

import com.belvefen.kduck.module.handover.service.AuthDataService;
import com.belvefen.kduck.module.handover.service.AuthMenuXmlBean;
import com.belvefen.kduck.module.handover.service.AuthObjectXmlBean;
import com.belvefen.kduck.module.handover.service.DataExportService;
import com.belvefen.kduck.module.handover.service.MenuXmlBean;
import com.belvefen.kduck.module.handover.service.OperateXmlBean;
import com.belvefen.kduck.module.handover.service.RootXmlBean;

import java.io.IOException;
import java.io.OutputStream;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

@Service
public class DataExportServiceImpl implements DataExportService{
    @Autowired
    private AuthDataService authDataService;

    @Override
    public void export(OutputStream out) {
        // All data comes from this one call; this class only formats it.
        RootXmlBean rootXmlBean = authDataService.getAuthData();

        Document xml = createXml(rootXmlBean);
        OutputFormat xmlFormat = new OutputFormat();
        xmlFormat.setEncoding("UTF-8");
        xmlFormat.setNewlines(true);     //设置在输出xml文档的时候是否换行
        xmlFormat.setIndent(true);         //设置是否缩进
        //设置以四个空格进行缩进
        xmlFormat.setIndent("    ");
        //XMLWriter用来将xml文档输出到给定的流中

        XMLWriter xmlWriter = null;
        try {
            // The writer wraps the caller's stream with the chosen format; flush pushes buffered
            // output to it before closing.
            xmlWriter = new XMLWriter(out,xmlFormat);//指定xml文档的输出地址和所定制的格式

            xmlWriter.write(xml);
            xmlWriter.flush();
        } catch (IOException e) {
            // Write failures are rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }finally {
            // Close runs in every case, and an exception from close is swallowed so that it cannot
            // hide the original error.
            try {
                if (xmlWriter != null){
                    xmlWriter.close();
                }
            }catch (Exception e){
                //忽略关闭时的异常
            }
        }
    }

    /**
     * Menus are added before authObjects; a null or empty array leaves its section out entirely,
     * so an empty bean gives a bare root element.
     */
    private Document createXml(RootXmlBean rootXmlBean){
        Document document = DocumentHelper.createDocument();
        Element rootElement = document.addElement("xml");
        MenuXmlBean[] menus = rootXmlBean.getMenus();
        if (menus != null && menus.length > 0){
            addMenuElements(rootElement, menus);
        }
        AuthObjectXmlBean[] authObjects = rootXmlBean.getAuthObjects();
        if (authObjects != null && authObjects.length > 0){
            addAuthObjectsElement(rootElement, authObjects);
        }

        return document;
    }

    /**
     * Each object carries type, objectId and scope attributes, plus a nested menus element when it
     * has menus.
     */
    private void addAuthObjectsElement(Element rootElement, AuthObjectXmlBean[] authObjects) {
        if (authObjects == null || authObjects.length == 0){
            return;
        }

        Element element = rootElement.addElement("authObjects");
        for (AuthObjectXmlBean authObjectXmlBean : authObjects) {
            Element objectElement = element.addElement("object");
            addElementValue(objectElement, "type", authObjectXmlBean.getType());
            addElementValue(objectElement, "objectId", authObjectXmlBean.getObjectId());
            addElementValue(objectElement, "scope", authObjectXmlBean.getScope());

            AuthMenuXmlBean[] menus = authObjectXmlBean.getMenus();
            addAuthMenus(objectElement, menus);
        }

    }

    /**
     * Writes the granted menus of one object; group holds the comma-joined group codes produced on
     * export.
     */
    public void addAuthMenus(Element objectElement, AuthMenuXmlBean[] menus) {
        if (menus == null || menus.length == 0){
            return;
        }
        Element element = objectElement.addElement("menus");
        for(AuthMenuXmlBean menu : menus){
            Element menuElement = element.addElement("menu");
            addElementValue(menuElement, "name", menu.getName());
            addElementValue(menuElement, "code", menu.getCode());
            addElementValue(menuElement, "group", menu.getGroup());
        }


    }

    /**
     * Each menu becomes one element holding its attributes and its operates; parentCode links it
     * into the tree instead of nesting.
     */
    private void addMenuElements(Element rootElement, MenuXmlBean[] menus) {
        if (menus == null || menus.length == 0){
            return;
        }

        Element element = rootElement.addElement("menus");
        for (MenuXmlBean menuXmlBean : menus) {
            Element menuElement = element.addElement("menu");
            addElementValue(menuElement, "name", menuXmlBean.getName());
            addElementValue(menuElement, "code", menuXmlBean.getCode());
            addElementValue(menuElement, "parentCode", menuXmlBean.getParentCode());
            addElementValue(menuElement, "openType", menuXmlBean.getOpenType());
            addElementValue(menuElement, "menuIcon", menuXmlBean.getMenuIcon());
            addElementValue(menuElement, "pageUrl", menuXmlBean.getPageUrl());

            OperateXmlBean[] operates = menuXmlBean.getOperates();
            addOperateElements(menuElement, operates);

        }

    }

    /**
     * An operate with no data still gives an empty operate element, since only the attributes are
     * skipped.
     */
    private void addOperateElements(Element menuElement, OperateXmlBean[] operates) {
        if (operates == null || operates.length == 0){
            return;
        }

        Element element = menuElement.addElement("operates");
        for(OperateXmlBean operateXmlBean : operates){
            Element operateElement = element.addElement("operate");
            addElementValue(operateElement, "name", operateXmlBean.getName());
            addElementValue(operateElement, "code", operateXmlBean.getCode());
            addElementValue(operateElement, "operateCode", operateXmlBean.getOperateCode());
            addElementValue(operateElement, "group", operateXmlBean.getGroup());
            addElementValue(operateElement, "operateMethod", operateXmlBean.getOperateMethod());
        }

    }

    /**
     * hasText is false for null, empty or whitespace-only strings, so "-1" is written while "  "
     * is dropped, not written as an empty attribute.
     */
    private void addElementValue(Element element, String name, String value){
        if (StringUtils.hasText(value)){
            element.addAttribute(name, value);
        }

    }


}
