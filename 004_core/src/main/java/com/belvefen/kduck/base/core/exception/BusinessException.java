/*
 * Unchecked exception for business failures; each constructor passes its message, cause or both
 * straight to RuntimeException.
 */
package com.belvefen.kduck.base.core.exception;

/**
 * 业务异常
 */
public class BusinessException extends RuntimeException {

    public BusinessException(String message) {
        super(message);
    }

    public BusinessException(String message, Throwable cause) {
        super(message, cause);
    }

    public BusinessException(Throwable cause) {
        super(cause);
    }
}
