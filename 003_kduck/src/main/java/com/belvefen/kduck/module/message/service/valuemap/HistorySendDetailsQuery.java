/*
 * Typed view over a ValueMap for the detail rows of one sent-message call. Each field is stored
 * under a fixed string key, so callers read and write it through getters and setters instead of
 * raw map keys. Five fields are text; state is stored and read back as an Integer.
 */
package com.belvefen.kduck.module.message.service.valuemap;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

public class HistorySendDetailsQuery extends ValueMap {
	
	public HistorySendDetailsQuery(){}
	
	/**
	 * Wraps the given map, so values already stored under the keys below come back through the
	 * getters.
	 */
	public HistorySendDetailsQuery(Map<String, Object> map){
		super(map);
	}
	
	private static final String CALL_RECORD_ID = "callRecordId";
	
	private static final String SEND_WAY_CODE = "sendWayCode";
	
	private static final String SEND_CONTENT = "sendContent";
	
	private static final String RECEIVER_NAME = "receiverName";
	
	private static final String MSG_OBJECT_CODE = "msgObjectCode";

	private static final String STATE = "state";

	public void setCallRecordId(String callRecordId){
		super.setValue(CALL_RECORD_ID, callRecordId);
	}
	
	public String getCallRecordId(){
		return super.getValueAsString(CALL_RECORD_ID);
	}
	
	public void setSendWayCode(String sendWayCode){
		super.setValue(SEND_WAY_CODE, sendWayCode);
	}
	
	public String getSendWayCode(){
		return super.getValueAsString(SEND_WAY_CODE);
	}
	
	public void setSendContent(String sendContent){
		super.setValue(SEND_CONTENT, sendContent);
	}
	
	public String getSendContent(){
		return super.getValueAsString(SEND_CONTENT);
	}
	
	public void setReceiverName(String receiverName){
		super.setValue(RECEIVER_NAME, receiverName);
	}
	
	public String getReceiverName(){
		return super.getValueAsString(RECEIVER_NAME);
	}
	
	public void setMsgObjectCode(String msgObjectCode){
		super.setValue(MSG_OBJECT_CODE, msgObjectCode);
	}
	
	public String getMsgObjectCode(){
		return super.getValueAsString(MSG_OBJECT_CODE);
	}

	/**
	 * State is the only non-string field: it is set as an Integer and read with getValueAsInteger
	 * rather than as text.
	 */
	public void setState(Integer state){
		super.setValue(STATE, state);
	}

	public Integer getState(){
		return super.getValueAsInteger(STATE);
	}
}
