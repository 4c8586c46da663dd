/*
 * Holds one log classification row, a url fragment with a log type and id, as a ValueMap.
 * AuditLogServiceImpl caches every k_audit_log_classify row as one of these and matches a request
 * url against each getUrl value. Unlike AuditLog, the log type is set and read as a String.
 */
package com.belvefen.kduck.module.audit.service;

import com.belvefen.kduck.service.ValueMap;

import java.util.Map;

/**
 * Description:<br>
 * 〈日志分类模型〉
 */
public class AuditLogClassify extends ValueMap {
    public static final String ID = "id";
    public static final String LOG_TYPE = "logType";
    public static final String URL = "url";

    public AuditLogClassify(){
    }

    public AuditLogClassify(Map<String, Object> map) {
        super(map);
    }

    public void setId(String id){
        super.setValue(ID,id);
    }
    public String getId(){
        return super.getValueAsString(ID);
    }

    public void setLogType(String logType){
        super.setValue(LOG_TYPE,logType);
    }
    public String getLogType(){
        return super.getValueAsString(LOG_TYPE);
    }

    public void setUrl(String url){
        super.setValue(URL,url);
    }
    public String getUrl(){
        return super.getValueAsString(URL);
    }

}
