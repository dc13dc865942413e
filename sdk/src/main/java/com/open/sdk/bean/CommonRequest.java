/*
 * Empty type returned by AbstractBussinessBean.getReq; it declares no fields of its own.
 */
package com.open.sdk.bean;

public class CommonRequest {
}
