/*
 * Reads one k_dictionary row by primary key through DefaultService.getForBean and wraps it as a
 * Dictionary; TABLE_CODE comes from the implemented interface.
 */
package com.belvefen.kduck.module.datadict.service.impl;

import com.belvefen.kduck.module.datadict.service.Dictionary;
import com.belvefen.kduck.module.datadict.service.DictionaryService;
import com.belvefen.kduck.service.DefaultService;

import org.springframework.stereotype.Service;

@Service
public class DictionaryServiceImpl extends DefaultService implements DictionaryService {

	@Override
	public Dictionary getDictionary(String dictId) {
		return super.getForBean(TABLE_CODE, dictId, Dictionary::new);
	}
}
