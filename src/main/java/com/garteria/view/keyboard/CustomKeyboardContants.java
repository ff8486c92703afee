package com.garteria.view.keyboard;

/**
 * Keyboard types for switchType and setKeyBoardByType.
 */
public interface CustomKeyboardContants {
    int TYPE_ALPHABET = 0;
    int TYPE_SYMBOLS = 1;
    int TYPE_NUMBER = 2;
}
