/*
 * Lists the service environments; PROD is the only constant.
 */
package com.zaltedex.express.smc.model;

/**
 * 快捷支付的服务环境
 */
public enum ServiceEnvironment {
    PROD
}
