/*
 * Callback pair that reports the result of a runtime permission request.
 */
package com.norridor.cheapclub.BaseViewManager;

//动态权限申请
public interface IBasePermission {

    void granted();

    void denied();
}
