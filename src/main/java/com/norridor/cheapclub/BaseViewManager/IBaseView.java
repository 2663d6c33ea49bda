/*
 * Callbacks a screen implements to show loading progress and network failures.
 */
package com.norridor.cheapclub.BaseViewManager;

/**
 * <p>
 * 基本界面View
 */
public interface IBaseView<T> {

    void onShowLoading();

    void onHideLoading();

    void onShowNetError();
}
