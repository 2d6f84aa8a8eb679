/*
 * Checked exception that save throws when the class or field name it is given is unknown.
 */
package com.garrerio.common.exception;

/**
 * 参数校验失败，消息返回给调用方
 */
public class ValidationException extends Exception {

    public ValidationException(String message) {
        super(message);
    }
}
