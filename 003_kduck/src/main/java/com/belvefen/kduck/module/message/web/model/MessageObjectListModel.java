/*
 * Extends a message object row with two more map entries, the inner-message remind way and the
 * list of outer send-way codes, held in the same map as the object's own values.
 */
package com.belvefen.kduck.module.message.web.model;

import com.belvefen.kduck.module.message.service.valuemap.MessageObject;

import java.util.List;

/**
 * 消息配置对象列表项：消息对象的属性，加上站内信的提醒方式和站外发送方式编码
 */
public class MessageObjectListModel extends MessageObject {

    private static final String REMIND_WAY = "remindWay";
    private static final String OUTER_WAYS = "outerWays";

    public MessageObjectListModel(MessageObject messageObject, String remindWay, List<String> outerWays) {
        // Copies the object's values through the super constructor, then adds both entries; null
        // arguments are stored as null.
        super(messageObject);
        super.setValue(REMIND_WAY, remindWay);
        super.setValue(OUTER_WAYS, outerWays);
    }

    /**
     * 站内信提醒方式
     */
    public String getRemindWay() {
        return super.getValueAsString(REMIND_WAY);
    }

    /**
     * 站外发送方式编码
     */
    @SuppressWarnings("unchecked")
    public List<String> getOuterWays() {
        // Returns the stored list itself, without copying.
        return (List<String>) super.get(OUTER_WAYS);
    }
}
