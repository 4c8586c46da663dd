/*
 * Moves authorization data in and out as a RootXmlBean. getAuthData fills the bean's menus and
 * auth objects from the two XML builders. saveAuthData sends the bean's sections back through the
 * builders' analysis methods. Menus are processed on every save, but auth objects are processed
 * only when confirm is true.
 */
package com.belvefen.kduck.module.handover.service.impl;

import com.belvefen.kduck.module.handover.service.AuthDataService;
import com.belvefen.kduck.module.handover.service.AuthObjectXmlBean;
import com.belvefen.kduck.module.handover.service.AuthXmlBuilder;
import com.belvefen.kduck.module.handover.service.MenuXmlBean;
import com.belvefen.kduck.module.handover.service.MenuXmlBuilder;
import com.belvefen.kduck.module.handover.service.RootXmlBean;
import com.belvefen.kduck.service.DefaultService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 权限数据 接口实现
 */
@Service
public class AuthDataServiceImpl extends DefaultService implements AuthDataService {

    @Autowired
    private MenuXmlBuilder menuXmlBuilder;

    @Autowired
    private AuthXmlBuilder authXmlBuilder;

    @Override
    public RootXmlBean getAuthData() {
        RootXmlBean rootXmlBean = new RootXmlBean();
        MenuXmlBean[] menuXmlBeans = menuXmlBuilder.buildMenuXml();
        rootXmlBean.setMenus(menuXmlBeans);
        AuthObjectXmlBean[] authObjectXmlBeans = authXmlBuilder.buildAuthXml();
        rootXmlBean.setAuthObjects(authObjectXmlBeans);
        return rootXmlBean;
    }

    @Override
    public void saveAuthData(RootXmlBean rootXmlBean,Boolean confirm) {
        //解析菜单--写入接口
        MenuXmlBean[] menus = rootXmlBean.getMenus();
        if(menus !=null && menus.length>0){
            // The confirm flag is handed to the menu builder before analysis, so the analysis can
            // run in the matching mode.
            menuXmlBuilder.setConfirm(confirm);
            menuXmlBuilder.analysisMenuXml(menus);
        }
        //解析权限--写入接口
        if(confirm){
            AuthObjectXmlBean[] authObjects = rootXmlBean.getAuthObjects();
            if(authObjects !=null && authObjects.length>0){
                authXmlBuilder.analysisAuthXml(authObjects);
            }
        }


    }


}
