// Stand-in for the EZVIZ open SDK (com.videogo), not served: request body whose @HttpParam fields are the parameters.
package com.videogo.openapi.bean;

/**
 * 请求参数基类：子类用 @HttpParam 标注要提交的字段
 */
public class BaseInfo {
}
