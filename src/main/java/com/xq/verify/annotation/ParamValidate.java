package com.xq.verify.annotation;

import com.xq.verify.support.AbstractFromValidatorImpl;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在控制器方法上，按数组顺序执行其中的校验器
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface ParamValidate {

    /**
     * 校验器，均需为 Spring 的 bean
     */
    Class<? extends AbstractFromValidatorImpl>[] value();
}
