package com.garteria.view.keyboard;

/**
 * What the keys of a keyboard ask for.
 */
public interface IKeyBoardInputListener {
    void input(char ch);

    void delete();

    void deleteAll();

    void done();

    void cancel();

    void switchType(int type);
}
