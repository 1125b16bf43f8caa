/*
 * Lets tests declare their checks as a lambda: validate() passes this validator to it, so the
 * lambda calls the check methods on it.
 */
package com.xq.verify.support;

import java.util.function.Consumer;

/**
 * 测试用校验器：validate() 执行构造时给出的校验
 */
public class RuleValidator extends AbstractFromValidatorImpl {

    private final Consumer<RuleValidator> rules;

    public RuleValidator(Consumer<RuleValidator> rules) {
        this.rules = rules;
    }

    @Override
    protected void validate() {
        rules.accept(this);
    }
}
