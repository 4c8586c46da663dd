/*
 * Spring component for looking up a process-definition config by its code. The lookup passes the
 * code straight to the definition-config domain service and returns its result unchanged.
 */
package com.belvefen.kduck.bpm.application.common.cache;

import com.belvefen.kduck.bpm.domain.entity.BpmProcDefConfig;
import com.belvefen.kduck.bpm.domain.service.BpmDefConfigDomainService;
import com.belvefen.kduck.bpm.domain.service.BpmDomainService;

import org.springframework.stereotype.Component;

@Component
public class BpmCacheHelper {
    private final BpmDomainService bpmDomainService;
    private final BpmDefConfigDomainService  defConfigDomainService;

    public BpmCacheHelper(BpmDomainService bpmDomainService, BpmDefConfigDomainService defConfigDomainService) {
        this.bpmDomainService = bpmDomainService;
        this.defConfigDomainService = defConfigDomainService;
    }

    /**
     * Whatever the domain service gives back for the code is returned as is, including null.
     */
    public BpmProcDefConfig getProcDefConfig(String processDefConfigCode){
        return defConfigDomainService.getProcDefConfig(processDefConfigCode);
    }
}
