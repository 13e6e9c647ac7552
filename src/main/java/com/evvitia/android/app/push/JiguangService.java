/*
 * Subclasses the JPush common service without changes, so it inherits all behavior.
 */
package com.evvitia.android.app.push;

import cn.jpush.android.service.JCommonService;

public class JiguangService extends JCommonService {


}
