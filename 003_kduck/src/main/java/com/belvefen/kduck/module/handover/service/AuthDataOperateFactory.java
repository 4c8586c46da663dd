/*
 * Chooses between two authorization-data implementations by looking them up by bean name in an
 * injected map.
 */
package com.belvefen.kduck.module.handover.service;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthDataOperateFactory {

    /**
     * Spring fills this map with every AuthDataOperateService bean, keyed by bean name.
     */
    @Autowired
    private Map<String, AuthDataOperateService> authDataOperateServiceMap;

    /**
     * true selects "authDataBase" and false selects "authDataCache". If no bean has that name,
     * Map.get gives null.
     */
    public AuthDataOperateService getAuthDataOperateService(boolean isConfirm){
        if(isConfirm){
            return authDataOperateServiceMap.get("authDataBase");
        }
        return authDataOperateServiceMap.get("authDataCache");
    }
}
