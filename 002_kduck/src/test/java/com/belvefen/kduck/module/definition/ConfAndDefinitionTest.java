/*
 * Exercises three areas of the running program: the grading-authorisation switch and the
 * secret-level setting through their REST endpoints, and entity and field definitions through
 * DefinitionService called directly. getSwitch, putSwitch, putSecret and getSecret wrap the
 * requests, and the get helpers also assert the shape of the reply. Tests that change the seeded
 * switch or the active secret level put it back at the end, the secret-level ones inside finally.
 */
package com.belvefen.kduck.module.definition;

import com.belvefen.kduck.SignInTestSupport;
import com.belvefen.kduck.module.definition.service.DefinitionService;
import com.belvefen.kduck.module.definition.service.EntityDef;
import com.belvefen.kduck.module.definition.service.EntityFieldDef;
import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConf;
import com.belvefen.kduck.module.secretlevelconf.service.SecretLevelConfService;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.service.ValueMapList;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.*;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Grading-authorisation switch, secret level (REST) and entity definitions (service), booting
 * the whole program. Tests that change a seed row set it back.
 */
class ConfAndDefinitionTest extends SignInTestSupport {

    private static final String GRADATION = "/gradationauthconf/";
    private static final String SECRET = "/secretlevelconf/";

    @Autowired
    private MockMvc mockMvc;

    /** Every request carries a trusted client's token (the security chain). */
    @BeforeEach
    void signIn() {
        mockMvc = mockMvcWith(trustedToken());
    }
    @Autowired
    private DefinitionService definitionService;
    @Autowired
    private SecretLevelConfService secretLevelConfService;

    private ResultActions getSwitch(String switchValue) throws Exception {
        // Besides the switch value, this asserts code 0 and that the reply echoes the requested
        // config code.
        return mockMvc.perform(get(GRADATION + "getGradationAuthConf").param("configCode", "CONFIG_CODE_ASP0112"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.configCode").value("CONFIG_CODE_ASP0112"))
                .andExpect(jsonPath("$.data.configSwitch").value(switchValue));
    }

    private ResultActions putSwitch(String switchValue) throws Exception {
        // No expectation is attached here, so callers decide what to check; keptAsWritten relies
        // on this to catch the exception from a non-numeric switch.
        return mockMvc.perform(put(GRADATION + "updateGradationAuthConf")
                .param("configCode", "CONFIG_CODE_ASP0112").param("configSwitch", switchValue));
    }

    private ResultActions putSecret(String code, String level) throws Exception {
        // Every secret-level update, even one for an unknown code, must answer with data true.
        return mockMvc.perform(put(SECRET + "updateSecretLevelConf").param("configCode", code).param("secretLevel", level))
                .andExpect(jsonPath("$.data").value(true));
    }

    private void getSecret(String code, String level) throws Exception {
        // No code is sent, so the reply is the currently active setting: configCode names which
        // one is active, and secretLevel may be null.
        mockMvc.perform(get(SECRET + "getSecretLevelConf"))
                .andExpect(jsonPath("$.code").value(0))
                .andExpect(jsonPath("$.data.configCode").value(code))
                .andExpect(level == null ? jsonPath("$.data.secretLevel").value(nullValue())
                        : jsonPath("$.data.secretLevel").value(level));
    }

    @Test
    void getGradationAuthConf() throws Exception {
        // The seeded switch is off, "0"; updateGradationAuthConf puts it back to that.
        getSwitch("0");
    }

    @Test
    void updateGradationAuthConf() throws Exception {
        putSwitch("1").andExpect(jsonPath("$.data").value(true));
        getSwitch("1");
        // Restores the seed, so getGradationAuthConf and keptAsWritten still see "0".
        putSwitch("0");
    }

    @Test
    void getSecretLevelConf() throws Exception {
        getSecret("not_secret", null);
    }

    @Test
    void updateSecretLevelConf() throws Exception {
        try {
            putSecret("secret", "2");
            getSecret("secret", "2");
            // Activating secret switches off the previously active not_secret, whose
            // configActiveType becomes 0.
            assertTrue(secretLevelConfService.listSecretLevelConf(new SecretLevelConf()).stream()
                    .anyMatch(c -> "not_secret".equals(c.getConfigCode()) && c.getConfigActiveType() == 0));
        } finally {
            // Restores the seeded active setting with no level, which getSecretLevelConf expects.
            putSecret("not_secret", null);
        }
    }

    @Test
    void definitionJobs() {
        EntityDef entityDef = new EntityDef();
        entityDef.setValue("entityCode", "demo");
        entityDef.setValue("entityName", "演示");
        // addBeanDef writes the generated entityDefId back into the EntityDef it is given, and the
        // next line reads it from there.
        definitionService.addBeanDef(entityDef);
        String id = entityDef.getValueAsString("entityDefId");
        assertNotNull(id);

        definitionService.addFieldDef(id, field("f1"));
        // Fields can be added one at a time or as an array; either way each is tied to the given
        // entity id, three in all.
        definitionService.addFieldDef(id, new EntityFieldDef[]{field("f2"), field("f3")});
        ValueMapList fields = definitionService.listFieldDef(id, null);
        assertEquals(3, fields.size());
        fields.forEach(f -> assertEquals(id, f.getValueAsString("entityDefId")));

        assertEquals("演示", definitionService.getBeanDef(id).getValueAsString("entityName"));
        assertTrue(definitionService.listBeanDef(new Page()).stream().anyMatch(d -> id.equals(d.getValueAsString("entityDefId"))));
        // A new definition has no related entities yet.
        assertTrue(definitionService.listRelationEntity(id).isEmpty());

        // Deleting the definition also drops its field definitions, as the empty list after it
        // shows.
        definitionService.deleteBeanDef(new String[]{id});
        assertNull(definitionService.getBeanDef(id));
        assertTrue(definitionService.listFieldDef(id, null).isEmpty());
    }

    @Test
    void uninitialisedConfigFails() {
        // An unknown configCode makes the controller throw; MockMvc passes the exception on
        // wrapped, so the message sits on the cause.
        Exception e = assertThrows(Exception.class, () -> mockMvc.perform(get(GRADATION + "getGradationAuthConf").param("configCode", "NONE")));
        assertEquals("未初始化配置，请先联系系统管理员初始化配置", e.getCause().getMessage());
    }

    @Test
    void keptAsWritten() throws Exception {
        // an unknown code answers true and leaves no row active
        try {
            putSecret("NONE", "1");
            getSecret("not_secret", null);
        } finally {
            putSecret("not_secret", null);
        }
        // a switch that is no number fails before any update
        Exception e = assertThrows(Exception.class, () -> putSwitch("x"));
        // The cause is a NumberFormatException from parsing the switch, and the seeded "0" is
        // still in place afterwards.
        assertTrue(e.getCause() instanceof NumberFormatException);
        getSwitch("0");
    }

    @Test
    void updateAndDeleteFieldDef() {
        EntityFieldDef fieldDef = field("f9");
        // def9 is not a stored entity definition, yet the field is added anyway; addFieldDef fills
        // fieldDefId into the object, and updateFieldDef then uses that id.
        definitionService.addFieldDef("def9", fieldDef);
        fieldDef.setValue("fieldName", "字段9");
        definitionService.updateFieldDef(fieldDef);
        String fieldDefId = fieldDef.getValueAsString("fieldDefId");
        assertEquals("字段9", definitionService.getFieldDef(fieldDefId).getValueAsString("fieldName"));
        definitionService.deleteFieldDef(new String[]{fieldDefId});
        assertNull(definitionService.getFieldDef(fieldDefId));
    }

    private static EntityFieldDef field(String code) {
        // Builds a field definition whose only value is fieldCode.
        return new EntityFieldDef(Collections.singletonMap("fieldCode", code));
    }
}
