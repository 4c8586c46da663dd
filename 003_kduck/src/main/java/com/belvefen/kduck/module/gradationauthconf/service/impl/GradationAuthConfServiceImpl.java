/*
 * Reads and updates graded-authorization settings through the inherited generic table service.
 */
package com.belvefen.kduck.module.gradationauthconf.service.impl;

import com.belvefen.kduck.module.gradationauthconf.service.GradationAuthConf;
import com.belvefen.kduck.module.gradationauthconf.service.GradationAuthConfService;
import com.belvefen.kduck.service.DefaultService;

import org.springframework.stereotype.Service;

@Service
public class GradationAuthConfServiceImpl  extends DefaultService implements GradationAuthConfService {
    @Override
    public GradationAuthConf getGradationAuthConf(String configCode) {
        // Looks up by the configCode field and wraps the result with the map constructor of
        // GradationAuthConf.
        return super.getForBean(TABLE_CODE,"configCode",configCode, GradationAuthConf::new);
    }

    @Override
    public void updateGradationAuthConf(String configCode, Integer configSwitch) {
        // The bean carries only the code and the switch, so the name and id keys are never set
        // here and the update sends just these two values.
        GradationAuthConf gradationAuthConf = new GradationAuthConf();
        gradationAuthConf.setConfigCode(configCode);
        gradationAuthConf.setConfigSwitch(configSwitch);
        super.update(TABLE_CODE,"configCode",gradationAuthConf);
    }



}
