/*
 * Unchecked exception that TreeBuildFactory.getParent throws when fewer ancestors pass its type
 * filters than the requested height and compatible mode is off; the message gives the node id, the
 * matched count and the height.
 */
package com.belvefen.kduck.base.tree.api.exception;

/**
 * 获取的祖辈高度节点异常
 */
public class NodeNotEnoughException extends RuntimeException{
    public NodeNotEnoughException() {
    }

    public NodeNotEnoughException(String message) {
        super(message);
    }

    public NodeNotEnoughException(String message, Throwable cause) {
        super(message, cause);
    }

    public NodeNotEnoughException(Throwable cause) {
        super(cause);
    }

    public NodeNotEnoughException(String message, Throwable cause, boolean enableSuppression,
                                           boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }

}
