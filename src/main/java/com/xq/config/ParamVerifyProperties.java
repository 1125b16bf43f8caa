/*
 * Binds the param-verify.* settings: the name of the response class, the names of its fields that
 * receive each ResponseBean value, and the two codes for missing and malformed parameters. The
 * defaults point at ResponseBean with fields code and message; the errorMsg, errorCode and
 * errorParam field names start null.
 */
package com.xq.config;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * param-verify.* 配置项：响应对象的类型、其字段名，以及校验失败时的 code
 */
@ConfigurationProperties(prefix = "param-verify")
public class ParamVerifyProperties {

    /**
     * 响应对象的类名
     */
    private String responseClass = "com.xq.common.ResponseBean";

    /**
     * 响应对象中接收 ResponseBean 各值的字段名，errorMsg、errorCode、errorParam 为空时不映射
     */
    private String code = "code";

    /**
     * In the tests this field receives the error code, not a separate text.
     */
    private String message = "message";

    /**
     * This is null unless it is configured; the web test maps it to detail, which then receives
     * the number parser's message.
     */
    private String errorMsg;

    private String errorCode;

    private String errorParam;

    /**
     * 缺少参数、参数格式错误时的 code
     */
    private String missingParameter = "MissingParameter";

    /**
     * Used for a value that is present but fails a check, such as a non-integer or a length out of
     * range.
     */
    private String errorParameter = "ErrorParameter";

    public String getResponseClass() {
        return responseClass;
    }

    public void setResponseClass(String responseClass) {
        this.responseClass = responseClass;
    }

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

    public String getErrorParam() {
        return errorParam;
    }

    public void setErrorParam(String errorParam) {
        this.errorParam = errorParam;
    }

    public String getMissingParameter() {
        return missingParameter;
    }

    public void setMissingParameter(String missingParameter) {
        this.missingParameter = missingParameter;
    }

    public String getErrorParameter() {
        return errorParameter;
    }

    public void setErrorParameter(String errorParameter) {
        this.errorParameter = errorParameter;
    }
}
