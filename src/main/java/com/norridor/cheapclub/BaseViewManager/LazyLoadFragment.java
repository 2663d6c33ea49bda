/*
 * Two flags control fetchData. The view is ready after onActivityCreated, and visibility comes
 * from setUserVisibleHint, which can arrive before or after it. Whichever of the two arrives last
 * triggers the load.
 */
package com.norridor.cheapclub.BaseViewManager;

import android.os.Bundle;

/**
 * 懒加载 Fragment：视图建好且对用户可见后才调用一次 fetchData()。
 */
public abstract class LazyLoadFragment extends BaseFragment {

    private boolean isViewReady = false;
    private boolean isDataLoaded = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewReady = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        prepareFetchData();
    }

    private void prepareFetchData() {
        if (isViewReady && getUserVisibleHint() && !isDataLoaded) {
            // The flag is set before fetchData runs, so a nested call cannot load twice. It is
            // never reset, so each instance loads only once.
            isDataLoaded = true;
            fetchData();
        }
    }

    public abstract void fetchData();
}
