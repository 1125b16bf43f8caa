/*
 * Unchecked exception that carries only a message, for a failed check.
 */
package com.xq.verify.exception;

/**
 * 校验失败时抛出，结束当前校验器的 validate()
 */
public class ValidateException extends RuntimeException {

    public ValidateException(String message) {
        super(message);
    }
}
