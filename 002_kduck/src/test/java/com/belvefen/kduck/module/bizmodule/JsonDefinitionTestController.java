package com.belvefen.kduck.module.bizmodule;

import com.belvefen.kduck.module.bizmodule.web.annotation.JsonDefinition;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.json.JsonObject;
import com.belvefen.kduck.web.json.JsonPageObject;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Test controller of the BizModule tests (found by the program's component scan): two methods
 * marked for the definitions of module "order" and one unmarked.
 */
@RestController
public class JsonDefinitionTestController {

    @JsonDefinition("order")
    @GetMapping("/test/jsondefinition/object")
    public JsonObject object() {
        return new JsonObject("o");
    }

    @JsonDefinition("order")
    @GetMapping("/test/jsondefinition/page")
    public JsonPageObject page() {
        Page page = new Page();
        page.setCount(1);
        return new JsonPageObject(page, "p");
    }

    @GetMapping("/test/jsondefinition/unmarked")
    public JsonObject unmarked() {
        return new JsonObject("u");
    }
}
