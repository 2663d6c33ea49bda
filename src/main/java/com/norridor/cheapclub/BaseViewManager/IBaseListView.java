/*
 * List screens add a "no more data" state to IBaseView's loading and error callbacks.
 */
package com.norridor.cheapclub.BaseViewManager;

/**
 * <p>
 * 基本列表样式
 */
public interface IBaseListView<T> extends IBaseView<T> {

    void onShowNoMore();

    void onShowLoading();

    void onHideLoading();

    void onShowNetError();
}
