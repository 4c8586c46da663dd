/*
 * Paged JSON response that also carries a definition list. It must be built from a Page, and the
 * response advice sets the list after copying in the original page body's properties.
 */
package com.belvefen.kduck.module.bizmodule.web.json;

import com.belvefen.kduck.module.bizmodule.service.BizField;
import com.belvefen.kduck.service.Page;
import com.belvefen.kduck.web.json.JsonPageObject;

import java.util.List;

public class JsonPageDefinitionObject extends JsonPageObject {
	private List<BizField> definition;

	public JsonPageDefinitionObject(Page page) {
		super(page);
	}

	public List<BizField> getDefinition() {
		return definition;
	}

	public void setDefinition(List<BizField> definition) {
		this.definition = definition;
	}
}
