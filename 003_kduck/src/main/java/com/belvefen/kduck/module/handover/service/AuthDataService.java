/*
 * Reads all authorization data as one root bean and saves it with a confirm flag.
 */
package com.belvefen.kduck.module.handover.service;

public interface AuthDataService {
    RootXmlBean getAuthData();

    void saveAuthData(RootXmlBean rootXmlBean, Boolean confirm);
}
