/*
 * Callbacks HomePresenter drives: the function lists, the scan start, the rubbish total in bytes,
 * and memory and storage usage.
 */
package com.jaldano.core;

import java.util.ArrayList;

/**
 * What the home presenter shows.
 */
public interface HomeView {
    void startScanPre();

    void refreshRubbishTotal(long size);

    void setBaseFun(ArrayList<FunItem> funs);

    void setMoreFun(ArrayList<FunItem> funs);

    void refreshMemory(MemoryInfo memoryInfo);

    void refreshStorage(StorageInfo storageInfo);
}
