package com.galvonex.web.ui;

/**
 * The page host that (re)loads its page; WebFailHelper calls it from the retry of the error view.
 */
public interface IWebLoadListener {
    void load();
}
