package com.garteria.arch;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

/**
 * ViewModels for an owner that is not an activity or fragment, such as a popup: one instance per
 * class until destroy clears them all.
 */
public class ArchViewModelProvider {
    private final ViewModelStore mStore = new ViewModelStore();
    private final ViewModelProvider mProvider = new ViewModelProvider(mStore, new ViewModelProvider.NewInstanceFactory());

    public <T extends ViewModel> T get(Class<T> modelClass) {
        return mProvider.get(modelClass);
    }

    public void destroy() {
        mStore.clear();
    }
}
