/*
 * Container view that owns one instance of each keyboard layout (alphabet, symbols, number) and
 * shows one of them at a time. It builds all three in the constructor, passing itself as both
 * parent and listener, so key events from whichever keyboard is shown come back here and are
 * forwarded to the single outside listener. setKeyBoardByType swaps the visible child, and
 * clearKeyboard resets the current one. Its context comes from KeyBoardUtil, so
 * KeyBoardUtil.initialization must have run first.
 */
package com.garteria.view.keyboard;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class KeyBoardView extends LinearLayout implements
        IKeyBoardInputListener, CustomKeyboardContants {
    /**
     * Maps each type constant to its keyboard instance, filled once in initKeyBoardMap.
     */
    private final Map<Integer, BasicKeyBoardView> mKeyboardMap = new ConcurrentHashMap<>();
    private Context mContext;
    /**
     * -1 matches no type, so the first setKeyBoardByType call always adds a view.
     */
    private int mKeyBoardType = -1;
    private BasicKeyBoardView mBasicKeyBoardView;
    private IKeyBoardInputListener mListener;

    public KeyBoardView(IKeyBoardInputListener inputListener) {
        super(KeyBoardUtil.getContext());
        this.mListener = inputListener;
        mContext = KeyBoardUtil.getContext();
        initKeyBoardMap();
    }

    private void initKeyBoardMap() {

        AlphabetKeyBoardView alphabetKeyBoardView = new AlphabetKeyBoardView(
                this, this);
        mKeyboardMap.put(TYPE_ALPHABET, alphabetKeyBoardView);
        SymbolsKeyBoardView symbolsKeyBoardView = new SymbolsKeyBoardView(this, this);
        mKeyboardMap.put(TYPE_SYMBOLS, symbolsKeyBoardView);
        NumberKeyBoardView numberKeyBoardView = new NumberKeyBoardView(this, this);
        mKeyboardMap.put(TYPE_NUMBER, numberKeyBoardView);
        // The number keyboard is what shows first.
        setKeyBoardByType(TYPE_NUMBER);
    }

    /**
     * Replaces the child view only when the type changes; the reset through clearKeyboard happens
     * on every call, even for the same type.
     */
    public void setKeyBoardByType(int keyBoardType) {
        if (mKeyBoardType != keyBoardType) {
            mKeyBoardType = keyBoardType;
            removeAllViews();
            mBasicKeyBoardView = mKeyboardMap.get(keyBoardType);
            addView(mBasicKeyBoardView.getKeyBoardView());
        }
        clearKeyboard();
    }

    public void clearKeyboard() {
        BasicKeyBoardView basicKeyBoardView = mKeyboardMap.get(mKeyBoardType);
        basicKeyBoardView.originalState();
    }

    @Override
    public void input(char character) {
        // Each forwarding method drops the event when no outside listener was given.
        if (null != mListener) {
            mListener.input(character);
        }
    }

    @Override
    public void delete() {
        if (null != mListener) {
            mListener.delete();
        }
    }

    @Override
    public void done() {
        if (null != mListener) {
            mListener.done();
        }
    }

    @Override
    public void cancel() {
        if (null != mListener) {
            mListener.cancel();
        }
    }

    @Override
    public void switchType(int type) {
        if (null != mListener) {
            mListener.switchType(type);
        }
    }

    @Override
    public void deleteAll() {
        if (null != mListener) {
            mListener.deleteAll();
        }
    }
}
