/*
 * Unchecked exception thrown by MessageSenderFactoryBean when no sender bean supports a send way
 * code.
 */
package com.belvefen.kduck.module.message.exception;

/**
 * 没有支持该发送方式的消息发送器
 */
public class NotSupportSenderException extends RuntimeException {

    public NotSupportSenderException(String message) {
        super(message);
    }
}
