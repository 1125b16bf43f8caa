package com.xq.verify.support;

import com.xq.common.ResponseBean;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Contract for a request validator. check returns null when the request passes, otherwise a
 * ResponseBean describing the failure. The checks call addError to record a failure; in
 * AbstractFromValidatorImpl it also throws to stop validation.
 */
public interface ParamValidator {

    /**
     * 校验方法
     * @param request 请求对象
     * @return ResponseBean
     */
    ResponseBean check( HttpServletRequest request );

    /**
     *
     * @param code 自定义的错误码
     * @param errorCode 错误对方均为本方法的具体提示信息
     */
    void addError(String code, String errorCode);

    /**
     *
     * @param code 自定义的错误码
     * @param errorCode 错误对方均为本方法的具体提示信息
     * @param errorParam 当前方法为通用方案，具体业务可以指定
     */
    void addError( String code, String errorCode, String... errorParam );

    /**
     *
     * @param code 自定义的错误码
     * @param errorCode 错误对方均为本方法的具体提示信息
     * @param errorMsg 实际捕获到的错误信息
     * @param errorParam 当前方法为通用方案，具体业务可以指定
     */
    void addError(String code, String errorCode,  String errorMsg, String... errorParam );

    /**
     * 通用的获取参数方法
     * @param field 属性
     * @return value
     */
    String getParameter(String field);

    /**
     * 此方法可能会异常
     * @param elementType 泛型类型
     * @param <T> 泛型
     * @return list集合
     */
    <T> List<T> getParameter(Class<T> elementType);

    /**
     * 此方法较为方便，可以轻易地获取到集合对象
     * @param field 属性
     * @param elementType 类型
     * @param <T> 泛型
     * @return list集合
     */
    <T> List<T> getParameter(String field, Class<T> elementType);
}
