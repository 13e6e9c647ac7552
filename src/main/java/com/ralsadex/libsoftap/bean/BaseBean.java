package com.ralsadex.libsoftap.bean;

import java.io.Serializable;

/**
 * 云端返回数据实体的基类
 */
public class BaseBean implements Serializable {
}
