/*
 * JsonObject with an extra definition list, which the response advice fills with the fields looked
 * up for the JsonDefinition ids before serialization.
 */
package com.belvefen.kduck.module.bizmodule.web.json;

import com.belvefen.kduck.module.bizmodule.service.BizField;
import com.belvefen.kduck.web.json.JsonObject;

import java.util.List;

public class JsonDefinitionObject extends JsonObject {
	private List<BizField> definition;

	public List<BizField> getDefinition() {
		return definition;
	}

	public void setDefinition(List<BizField> definition) {
		this.definition = definition;
	}
}
