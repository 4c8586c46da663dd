/*
 * Parses an uploaded XML export into a RootXmlBean and passes it, with the confirm flag, to
 * AuthDataService.saveAuthData. importData sets up a dom4j SAXReader, reads the document, then
 * walks it top-down. getRootXmlBean reads the optional menus and authObjects sections,
 * getMenuXmlBeans and getAuthObjectXmlBean turn each child element into a bean, and those two call
 * getOperateXmlBeans and getAuthMenuXmlBean for the nested lists. Every value comes from an
 * attribute, and an absent attribute yields null. Only direct children with the expected element
 * names are read; other elements are ignored.
 */
package com.belvefen.kduck.module.handover.service.impl;

import com.belvefen.kduck.module.handover.service.AuthDataService;
import com.belvefen.kduck.module.handover.service.AuthMenuXmlBean;
import com.belvefen.kduck.module.handover.service.AuthObjectXmlBean;
import com.belvefen.kduck.module.handover.service.DataImportService;
import com.belvefen.kduck.module.handover.service.MenuXmlBean;
import com.belvefen.kduck.module.handover.service.OperateXmlBean;
import com.belvefen.kduck.module.handover.service.RootXmlBean;

import java.io.InputStream;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DataImportServiceImpl implements DataImportService {

    @Autowired
    private AuthDataService authDataService;

    @Override
    public void importData(InputStream inputStream, Boolean confirm) throws Exception{
        SAXReader reader = new SAXReader();
        // 禁止解析外部实体和外部DTD
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        RootXmlBean rootXmlBean;
        try {
            // The whole stream is parsed and converted before anything is saved, so a malformed
            // file writes no data.
            Document document = reader.read(inputStream);

            Element rootElement = document.getRootElement();
            rootXmlBean = getRootXmlBean(rootElement);
        }catch (DocumentException e){
            // Only parse failures are wrapped here, with a message meaning file format error;
            // exceptions from saveAuthData propagate unchanged because that call sits outside the
            // try.
            throw new RuntimeException("文件格式错误",e);
        }
        authDataService.saveAuthData(rootXmlBean,confirm);
    }

    private RootXmlBean getRootXmlBean(Element rootElement) {
        // element() returns the first direct child named menus, or null when the section is
        // absent, and in that case setMenus is never called.
        Element menus = rootElement.element("menus");

        RootXmlBean rootXmlBean = new RootXmlBean();
        if(menus != null){
            MenuXmlBean[] menuXmlBeans = getMenuXmlBeans(menus);
            rootXmlBean.setMenus(menuXmlBeans);
        }

        Element objects = rootElement.element("authObjects");
        if(objects != null){
            AuthObjectXmlBean[] authObjectXmlBeans = getAuthObjectXmlBean(objects);
            rootXmlBean.setAuthObjects(authObjectXmlBeans);
        }

        return rootXmlBean;
    }

    private MenuXmlBean[] getMenuXmlBeans(Element menus) {
        // The array is sized to the number of matching children and filled by index in document
        // order, so the bean order matches the XML order.
        List<Element> menuElements = menus.elements("menu");
        MenuXmlBean[] menuXmlBeans = new MenuXmlBean[menuElements.size()];

        int index = 0;
        for (Element element : menuElements) {
            String name = element.attributeValue("name");
            String code = element.attributeValue("code");
            String parentCode = element.attributeValue("parentCode");
            String openType = element.attributeValue("openType");
            String menuIcon = element.attributeValue("menuIcon");
            String pageUrl = element.attributeValue("pageUrl");

            Element operates = element.element("operates");
            // A menu without an operates child keeps operates as null rather than an empty array;
            // analysisMenuXml checks for null before using it.
            OperateXmlBean[] operateXmlBeans = null;
            if (operates != null) {
                operateXmlBeans = getOperateXmlBeans(operates);
            }


            menuXmlBeans[index++] = new MenuXmlBean(name, code, parentCode, openType,menuIcon, pageUrl,operateXmlBeans);
        }
        return menuXmlBeans;
    }

    private OperateXmlBean[] getOperateXmlBeans(Element operates) {
        List<Element> operateElements = operates.elements("operate");

        OperateXmlBean[] operateXmlBeans = new OperateXmlBean[operateElements.size()];

        int index = 0;
        for (Element element : operateElements) {
            String name = element.attributeValue("name");
            String code = element.attributeValue("code");
            String operateCode = element.attributeValue("operateCode");
            String operateMethod = element.attributeValue("operateMethod");
            String group = element.attributeValue("group");
            // group is kept as the raw attribute string; the import side later splits it on commas
            // to compare group codes.
            operateXmlBeans[index++] = new OperateXmlBean(name, code, operateCode, operateMethod, group);
        }


        return operateXmlBeans;
    }

    private AuthObjectXmlBean[] getAuthObjectXmlBean(Element objects) {
        List<Element> objectElements = objects.elements("object");
        AuthObjectXmlBean[] authObjectXmlBeans = new AuthObjectXmlBean[objectElements.size()];

        int index = 0;
        for (Element element : objectElements) {
            String type = element.attributeValue("type");
            String objectId = element.attributeValue("objectId");
            String scope = element.attributeValue("scope");

            Element menus= element.element("menus");
            // Unlike top-level menus, an authorization object without a nested menus element gets
            // an empty array, never null.
            AuthMenuXmlBean[] authMenuXmlBean = new AuthMenuXmlBean[0];
            if(menus != null){
                authMenuXmlBean = getAuthMenuXmlBean(menus);
            }
            authObjectXmlBeans[index++] = new AuthObjectXmlBean(type, objectId, scope, authMenuXmlBean);
        }

        return authObjectXmlBeans;
    }

    private AuthMenuXmlBean[] getAuthMenuXmlBean(Element menus) {
        // These are the object's own nested menu elements, which carry only name, code and group,
        // unlike the top-level menu elements.
        List<Element> menu = menus.elements("menu");

        AuthMenuXmlBean[] authMenuXmlBeans = new AuthMenuXmlBean[menu.size()];

        int index = 0;
        for (Element element : menu) {
            String name = element.attributeValue("name");
            String code = element.attributeValue("code");
            String group = element.attributeValue("group");
            authMenuXmlBeans[index++] = new AuthMenuXmlBean(name, code, group);
        }


        return authMenuXmlBeans;
    }
}
