/*
 * A MutableLiveData subtype that adds no behaviour of its own.
 */
package com.garteria.arch;

import androidx.lifecycle.MutableLiveData;

public class ArchMutableLiveData<T> extends MutableLiveData<T> {
}
