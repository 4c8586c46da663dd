package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.message.service.valuemap.MsgAction;
import com.belvefen.kduck.module.user.service.User;

import java.util.List;
import java.util.Map;

/**
 * 功能描述 消息发送接口
 *
 */
public interface MessageSender {
    /**
     * 判断每种发送方式是否支持
     * @param sendWayCode 发送方式编码定义
     * @return
     */
    boolean support(String sendWayCode);

    /**
     * 根据不同的规则判断用户是否有效
     * @param userList
     * @return ValidReceiver 有效用户 + 无效用户
     */
    ValidReceiver validReceivers(List<User> userList);

    /**
     * 发送消息
     * @param msgAction 动作实例
     * @param content 内容
     * @param config 配置信息
     * @param users 用户列表
     * @param sendFinished 后置处理
     */
    void send(MsgAction msgAction, String content, Map<String, String> config, List<User> users, MessageSenderPostExecutor sendFinished);

}
