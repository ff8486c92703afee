package com.mirezo;

import android.view.View;

/**
 * Asked before a click is handled; true swallows the click.
 */
public interface IClickIntercept {

    boolean isIntercept(View view);
}
