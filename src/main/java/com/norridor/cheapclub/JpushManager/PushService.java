/*
 * A JPush JCommonService subclass that adds no behavior of its own.
 */
package com.norridor.cheapclub.JpushManager;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
    // 此类用于JPush Service的声明和开启

}
