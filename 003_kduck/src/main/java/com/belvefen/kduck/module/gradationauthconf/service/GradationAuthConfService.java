/*
 * Declares reading one authorization setting by its code and changing its switch, backed by the
 * named table.
 */
package com.belvefen.kduck.module.gradationauthconf.service;

public interface GradationAuthConfService {
    public static final String TABLE_CODE = "sys_gradation_auth_conf";

    GradationAuthConf getGradationAuthConf(String configCode);

    void updateGradationAuthConf(String configCode, Integer configSwitch);

    
}
