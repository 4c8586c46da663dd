package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.user.service.User;

/**
 * 消息发送后置处理，每个接收人调用一次
 */
@FunctionalInterface
public interface MessageSenderPostExecutor {

    /**
     * @param success 是否发送成功
     * @param messageContent 发送的内容
     * @param receiver 接收人
     * @param linkMessageCode 关联消息编码（站内信为站内信ID）
     * @param failureRes 失败原因
     */
    void execute(boolean success, String messageContent, User receiver, String linkMessageCode, String failureRes);
}
