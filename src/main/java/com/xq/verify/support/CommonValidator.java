package com.xq.verify.support;

/**
 * 通用的参数校验方法（post请求提供的json的属性值要通过
 * request.getInputStream();来进行获取到）
 */
public interface CommonValidator {

    /**
     * 校验属性必填
     * @param model field
     * @param errorCode return code
     */
    void validateRequired(String model, String errorCode);

    /**
     *
     * @param model field
     * @param errorCode return code
     * @param errorParam return params
     */
    void validateRequired(String model, String errorCode, String... errorParam);

    /**
     * 校验属性必填,且类型为int
     * @param model field
     * @param errorCode return code
     */
    void validateInteger(String model, String errorCode);

    /**
     *
     * @param model field
     * @param errorCode return code
     * @param errorParam return params
     */
    void validateInteger(String model, String errorCode, String... errorParam);

    /**
     * 校验属性必填,且类型为long
     * @param model field
     * @param errorCode return code
     */
    void validateLong(String model, String errorCode);

    /**
     *
     * @param model field
     * @param errorCode return code
     * @param errorParam return params
     */
    void validateLong(String model, String errorCode, String... errorParam);

    /**
     * 校验属性必填,且类型为string数组
     *
     * @param model field
     * @param errorCode return code
     */
    void validateList(String model, String errorCode);

    /**
     *
     * @param model field
     * @param errorCode return code
     * @param errorParam return params
     */
    void validateList(String model, String errorCode, String... errorParam);

    /**
     *  校验属性必填,且字符串长度在minLen与maxLen之间
     * @param model field
     * @param minLen least len
     * @param maxLen max len
     * @param errorCode return code
     */
    void validateStringLength(String model, int minLen, int maxLen, String errorCode);

    /**
     * Like the four-argument form, but errorParam is passed with the error for both a missing
     * value and an out-of-range length. Bounds are inclusive.
     */
    void validateStringLength(String model, int minLen, int maxLen, String errorCode, String... errorParam);


    /**
     * 如果字段不为空才进行校验
     * @param minLen
     * @param maxLen
     * @param errorCode
     */
    void validateStringLengthIsNotNull(String model, int minLen, int maxLen, String errorCode);

    /**
     * Blank values pass without error. errorParam is passed only when a present value's length is
     * out of range, the one failure this check reports.
     */
    void validateStringLengthIsNotNull(String model, int minLen, int maxLen, String errorCode, String... errorParam);

}
