/*
 * Intercepts methods carrying @ParamValidate and runs the validator beans the annotation names
 * against the current request before the method itself may run. Validators are fetched from the
 * Spring context by class and checked in declared order, and the first non-null ResponseBean ends
 * the loop. That result is copied into a new instance of the response class named in
 * ParamVerifyProperties. The copy replaces the method's own result, either as that object or as a
 * JSON string, depending on the method's return type and annotations.
 */
package com.xq.verify;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.bean.copier.CopyOptions;
import cn.hutool.core.util.ReflectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.xq.common.ResponseBean;
import com.xq.config.ParamVerifyProperties;
import com.xq.verify.annotation.ParamValidate;
import com.xq.verify.support.AbstractFromValidatorImpl;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.annotation.Order;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;

@Aspect
public class ParamValidateAspect {

    private static final Logger log = LoggerFactory.getLogger(ParamValidateAspect.class);

    @Autowired
    private ApplicationContext applicationContext;

    /**
     * Spring injects a proxy here that resolves to the request handled by the current thread, so
     * one aspect instance serves concurrent requests.
     */
    @Autowired
    private HttpServletRequest httpServletRequest;

    @Autowired
    private ParamVerifyProperties paramVerifyProperties;


    @Around("@annotation(com.xq.verify.annotation.ParamValidate)")
    @Order(1)
    public Object paramValidate(ProceedingJoinPoint pjp) throws Throwable {
        MethodSignature signature = (MethodSignature) pjp.getSignature();
        Method method = signature.getMethod();
        ParamValidate paramValidate = method.getAnnotation(ParamValidate.class);
        // Array order is check order; an empty array runs no checks and goes straight to the
        // target method.
        Class<? extends AbstractFromValidatorImpl>[] validators = paramValidate.value();
        for (Class<? extends AbstractFromValidatorImpl> validatorClass : validators) {
            /**
             * 依次执行每个校验器的 ResponseBean check(HttpServletRequest request)，
             * 如果有错误信息，则转换为配置的响应对象之后直接返回，不继续执行。
             * 方法的返回类型与配置的响应类型一致时，直接返回该类型的实例；
             * 返回字符串的 @RestController 或 @ResponseBody 方法则返回json。
             */
            AbstractFromValidatorImpl fromValidatorImpl = applicationContext.getBean(validatorClass);
            ResponseBean responseBean = fromValidatorImpl.check(httpServletRequest);
            // null means this validator passed; any other value is a failure and ends the loop,
            // whichever branch follows.
            if (null != responseBean) {
                /**
                 * 方法的返回类型即为配置的响应类型
                 */
                if( Class.forName (paramVerifyProperties.getResponseClass()).equals(method.getReturnType())) {
                    return this.toBean(responseBean);
                }
                // Second form: a String-returning method on a @RestController class, or one marked
                // @ResponseBody, gets the converted bean serialized to JSON.
                boolean isSatisfy = (
                        /**
                         * 注解所作用方法所在的类上是否有 @RestController
                         */
                        method.getDeclaringClass().isAnnotationPresent(RestController.class)
                        ||
                        /**
                         * 获取到所作用方法上的是否方法有 @ResponseBody
                         */
                        method.isAnnotationPresent(ResponseBody.class)
                        )
                        &&
                        /**
                         * 且方法的返回值是字符串
                         */
                        String.class.equals(method.getReturnType());
                if ( isSatisfy ){
                    return JSONUtil.toJsonStr (this.toBean(responseBean));
                } else {
                    log.warn("ParamVerifyAutoConfiguration 配置和校验的返回类型不匹配，不能生效，请检查返回类型以及配置项param-verify.responseClass");
                    // When neither return form fits, the failure is only logged, and the target
                    // method runs as if validation had passed, without consulting the remaining
                    // validators.
                    return pjp.proceed();
                }
            }
        }
        return pjp.proceed();
    }

    /**
     * 将校验返回的失败的对象属性拷贝到 配置类指定的属性对象中
     */
    private Object toBean( ResponseBean responseBean ) {

        /**
         * 此处直接进行类型转换和值的拷贝
         */
        String responseClass = paramVerifyProperties.getResponseClass();
        // The configured class is created by name through its no-argument constructor.
        Object obj = ReflectUtil.newInstance(responseClass);
        CopyOptions copyOptions = new CopyOptions();
        /**
         * 设置字段之间的映射关系
         */
        HashMap<String,String> fieldMapping = new HashMap();
        /**
         * 此处使用的是前者拷贝到后者中的对象转换形式，所以此处直接正序即可设置
         */

        fieldMapping.put("code", paramVerifyProperties.getCode());
        fieldMapping.put("message", paramVerifyProperties.getMessage());
        // errorMsg, errorCode and errorParam are mapped only when a target name is configured;
        // code and message are mapped every time.
        if(StrUtil.isNotBlank(paramVerifyProperties.getErrorMsg()) ) {
            fieldMapping.put("errorMsg", paramVerifyProperties.getErrorMsg());
        }
        if(StrUtil.isNotBlank(paramVerifyProperties.getErrorCode()) ) {
            fieldMapping.put("errorCode", paramVerifyProperties.getErrorCode());
        }
        if(StrUtil.isNotBlank(paramVerifyProperties.getErrorParam()) ) {
            fieldMapping.put("errorParam", paramVerifyProperties.getErrorParam());
        }
        // Keys are ResponseBean property names and values are property names on the configured
        // class; if the configured code name were status, the ResponseBean code would land in the
        // target's status property.
        copyOptions.setFieldMapping(fieldMapping);
        BeanUtil.copyProperties(responseBean, obj, copyOptions);
        return obj;
    }

}
