/*
 * Answers dictionary item lookups through DefaultService. The list method packs its five filters
 * into a parameter map, lets DictionaryItemQuery build the query from that map, and wraps each row
 * as a DictionaryItem. The single lookup reads one row by primary key.
 */
package com.belvefen.kduck.module.datadict.service.impl;

import com.belvefen.kduck.dao.ParamMap;
import com.belvefen.kduck.dao.query.QuerySupport;
import com.belvefen.kduck.module.datadict.query.DictionaryItemQuery;
import com.belvefen.kduck.module.datadict.service.DictionaryItem;
import com.belvefen.kduck.module.datadict.service.DictionaryItemService;
import com.belvefen.kduck.service.DefaultService;
import com.belvefen.kduck.service.Page;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class DictionaryItemServiceImpl extends DefaultService implements DictionaryItemService {

	@Override
	public List<DictionaryItem> listDictionaryItem(String dictId, String dictCode, String itemName, String itemCode, Integer state, Page page) {
		// The map keys are the parameter names the query is built from, so renaming a key here
		// changes which condition receives the value.
		QuerySupport query = super.getQuery(DictionaryItemQuery.class, ParamMap.create("dictId", dictId)
				.set("dictCode", dictCode)
				.set("itemName", itemName)
				.set("itemCode", itemCode)
				.set("state", state).toMap());
		return super.listForBean(query, page, DictionaryItem::new);
	}

	@Override
	public DictionaryItem getDictionaryItem(String itemId) {
		// TABLE_CODE is inherited from DictionaryItemService.
		return super.getForBean(TABLE_CODE, itemId, DictionaryItem::new);
	}
}
