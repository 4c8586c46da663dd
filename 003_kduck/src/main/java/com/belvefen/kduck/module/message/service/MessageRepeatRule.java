/*
 * Stores a message's repeat-reminder settings as entries in a ValueMap, each under a fixed string
 * key, with typed setters and getters over those keys. The inner and outer sides each have a
 * remind-again flag, an interval and a limit. Only the outer side adds a failure-condition string.
 * Setters write through setValue, and getters convert on read with the base class's getValueAs
 * methods, so the map itself is the only state.
 */
package com.belvefen.kduck.module.message.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class MessageRepeatRule extends ValueMap {
	/**
	 * These strings are the map keys. Changing one means the map constructor no longer finds
	 * values stored under the old key.
	 */
	private static final String INNER_REMIND_AGAIN = "innerRemindAgain";
	private static final String INNER_INTERVAL = "innerInterval";
	private static final String INNER_LIMIT = "innerLimit";
	private static final String OUTER_REMIND_AGAIN = "outerRemindAgain";
	private static final String OUTER_FAILURE_CONDITION = "outerFailureCondition";
	private static final String OUTER_INTERVAL = "outerInterval";
	private static final String OUTER_LIMIT = "outerLimit";

	public MessageRepeatRule() {
	}

	/**
	 * Wraps an existing map, for example a stored record, so its entries can be read through the
	 * typed getters.
	 */
	public MessageRepeatRule(Map<String, Object> map) {
		super(map);
	}

	public void setInnerRemindAgain(Boolean innerRemindAgain) {
		super.setValue(INNER_REMIND_AGAIN, innerRemindAgain);
	}

	public Boolean getInnerRemindAgain() {
		return super.getValueAsBoolean(INNER_REMIND_AGAIN);
	}

	public void setInnerInterval(Integer innerInterval) {
		super.setValue(INNER_INTERVAL, innerInterval);
	}

	public Integer getInnerInterval() {
		return super.getValueAsInteger(INNER_INTERVAL);
	}

	public void setInnerLimit(Integer innerLimit) {
		super.setValue(INNER_LIMIT, innerLimit);
	}

	public Integer getInnerLimit() {
		return super.getValueAsInteger(INNER_LIMIT);
	}

	public void setOuterRemindAgain(Boolean outerRemindAgain) {
		super.setValue(OUTER_REMIND_AGAIN, outerRemindAgain);
	}

	public Boolean getOuterRemindAgain() {
		return super.getValueAsBoolean(OUTER_REMIND_AGAIN);
	}

	/**
	 * Stored as a plain string with no parsing or checking here.
	 */
	public void setOuterFailureCondition(String outerFailureCondition) {
		super.setValue(OUTER_FAILURE_CONDITION, outerFailureCondition);
	}

	public String getOuterFailureCondition() {
		return super.getValueAsString(OUTER_FAILURE_CONDITION);
	}

	public void setOuterInterval(Integer outerInterval) {
		super.setValue(OUTER_INTERVAL, outerInterval);
	}

	public Integer getOuterInterval() {
		return super.getValueAsInteger(OUTER_INTERVAL);
	}

	public void setOuterLimit(Integer outerLimit) {
		super.setValue(OUTER_LIMIT, outerLimit);
	}

	public Integer getOuterLimit() {
		return super.getValueAsInteger(OUTER_LIMIT);
	}

}
