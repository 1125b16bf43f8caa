/*
 * Plain holder for a failed check: a code and a message, plus an error message, an error code and
 * parameters, each with a getter and setter; the fields are protected, so subclasses can reach
 * them directly.
 */
package com.xq.common;

/**
 * 校验失败时的响应对象，字段由校验器直接赋值
 */
public class ResponseBean {

    protected String code;

    protected String message;

    protected String errorMsg;

    protected String errorCode;

    /**
     * The tests compare this with the trailing argument given to a validate method.
     */
    protected String[] errorParam;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String[] getErrorParam() {
        return errorParam;
    }

    public void setErrorParam(String[] errorParam) {
        this.errorParam = errorParam;
    }
}
