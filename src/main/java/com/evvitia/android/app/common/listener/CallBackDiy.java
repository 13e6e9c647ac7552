package com.evvitia.android.app.common.listener;

/**   
 * onSuccess(boolean,Object)是回调函数，其中boolean 是参数，Object是参数据
 * 自定义回调接口(参数);
 */
public interface CallBackDiy {
	/**
	 * 参数一：成功或失败
	 * 参数二：报错信息或者成功数据
	 */
	void onSuccess(boolean isSuccess, Object data);
}
