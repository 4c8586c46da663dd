/*
 * Holds one dictionary item as a ValueMap whose keys are the camelCase constants, the same keys
 * DictDataItemQuery reads for its filters. An item refers to its dictionary through dictDataId and
 * to another item through parentId. The nested StateEnum maps the integer state value to ACTIVE or
 * DISABLED. Typed accessors read and write those keys, with canSelect, state and orderNum as
 * Integers and the rest as Strings.
 */
package com.belvefen.kduck.module.datadictionary.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class DictDataItem extends ValueMap {
	public static final String DICT_ITEM_ID = "dictItemId";
	public static final String PARENT_ID = "parentId";
	public static final String DICT_DATA_ID = "dictDataId";
	public static final String ITEM_NAME = "itemName";
	public static final String ITEM_CODE = "itemCode";
	public static final String ITEM_ABBREVIATION = "itemAbbreviation";
	public static final String ITEM_INITIALS = "itemInitials";
	public static final String EXT_ABBREVIATION_1 = "extAbbreviation1";
	public static final String EXT_ABBREVIATION_2 = "extAbbreviation2";
	public static final String CAN_SELECT = "canSelect";
	public static final String STATE = "state";
	public static final String ORDER_NUM = "orderNum";

	/**
	 * Pairs each state with the Integer kept in the state field: ACTIVE is 1 and DISABLED is 0.
	 */
	public static enum StateEnum{
		/*************字典有效*************/
		ACTIVE(1),
		/*************字典无效*************/
		DISABLED(0);
		
		private Integer value;
		
		 StateEnum(Integer value) {
			this.value=value;
		}
		
		public Integer getValue() {
			return value;
		}

		/**
		 * Compares with the constant's value on the left, so a null argument returns null rather
		 * than throwing. Any number other than 1 or 0, such as 2, also returns null, so callers
		 * must handle a missing state.
		 */
		public static StateEnum getState(Integer value) {
			if(ACTIVE.value.equals(value)) {
				return ACTIVE;
			}
			if(DISABLED.value.equals(value)) {
				return DISABLED;
			}
			return null;
		}
	}

	public DictDataItem() {

	}

	/**
	 * A null map gives an empty item; otherwise the entries are added with putAll.
	 */
	public DictDataItem(ValueMap valueMap) {
		if(valueMap != null)
			super.putAll(valueMap);
	}

	/**
	 * The raw Map goes straight to the ValueMap constructor without a null check here.
	 */
	public DictDataItem(Map map) {
		super(map);
	}

	public void setDictItemId(String dictItemId) {
		super.setValue(DICT_ITEM_ID, dictItemId);
	}
	
	public String getDictItemId() {
		return super.getValueAsString(DICT_ITEM_ID);
	}
	
	public void setParentId(String parentId) {
		super.setValue(PARENT_ID, parentId);
	}
	
	public String getParentId() {
		return super.getValueAsString(PARENT_ID);
	}
	
	public void setDictDataId(String dictDataId) {
		super.setValue(DICT_DATA_ID, dictDataId);
	}
	
	public String getDictDataId() {
		return super.getValueAsString(DICT_DATA_ID);
	}
	
	public void setItemName(String itemName) {
		super.setValue(ITEM_NAME, itemName);
	}
	
	public String getItemName() {
		return super.getValueAsString(ITEM_NAME);
	}
	
	public void setItemCode(String itemCode) {
		super.setValue(ITEM_CODE, itemCode);
	}
	
	public String getItemCode() {
		return super.getValueAsString(ITEM_CODE);
	}
	
	public void setItemAbbreviation(String itemAbbreviation) {
		super.setValue(ITEM_ABBREVIATION, itemAbbreviation);
	}
	
	public String getItemAbbreviation() {
		return super.getValueAsString(ITEM_ABBREVIATION);
	}
	
	public void setItemInitials(String itemInitials) {
		super.setValue(ITEM_INITIALS, itemInitials);
	}
	
	public String getItemInitials() {
		return super.getValueAsString(ITEM_INITIALS);
	}
	
	public void setExtAbbreviation1(String extAbbreviation1) {
		super.setValue(EXT_ABBREVIATION_1, extAbbreviation1);
	}
	
	public String getExtAbbreviation1() {
		return super.getValueAsString(EXT_ABBREVIATION_1);
	}
	
	public void setExtAbbreviation2(String extAbbreviation2) {
		super.setValue(EXT_ABBREVIATION_2, extAbbreviation2);
	}
	
	public String getExtAbbreviation2() {
		return super.getValueAsString(EXT_ABBREVIATION_2);
	}
	
	public void setCanSelect(Integer canSelect) {
		super.setValue(CAN_SELECT, canSelect);
	}
	
	public Integer getCanSelect() {
		return super.getValueAsInteger(CAN_SELECT);
	}
	
	/**
	 * Takes the raw Integer, so to store an enum state pass its getValue(), e.g. ACTIVE gives 1,
	 * and getState turns it back.
	 */
	public void setState(Integer state) {
		super.setValue(STATE, state);
	}
	
	public Integer getState() {
		return super.getValueAsInteger(STATE);
	}
	
	/**
	 * The same key is matched exactly by DictDataItemQuery and can be a sort column through
	 * orderNumSort.
	 */
	public void setOrderNum(Integer orderNum) {
		super.setValue(ORDER_NUM, orderNum);
	}
	
	public Integer getOrderNum() {
		return super.getValueAsInteger(ORDER_NUM);
	}
}
