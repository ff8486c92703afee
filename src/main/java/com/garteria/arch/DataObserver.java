package com.garteria.arch;

import androidx.lifecycle.Observer;

/**
 * A LiveData observer written as a lambda.
 */
public interface DataObserver<T> extends Observer<T> {
}
