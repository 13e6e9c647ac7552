// Stand-in for the EZVIZ open SDK (com.videogo), not served: request headers whose @HttpParam fields are sent.
package com.videogo.openapi.bean;

/**
 * 请求头基类：子类用 @HttpParam 标注要提交的字段
 */
public class BaseHeaderInfo {
}
