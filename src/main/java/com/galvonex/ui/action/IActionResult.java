package com.galvonex.ui.action;

import java.io.Serializable;

/**
 * What a bottom action sheet acts on: the kind of item (which decides the actions offered) and
 * the title shown above them. It is the source of the sheet's action models, which travel in
 * intents, so it is serializable.
 */
public interface IActionResult extends Serializable {

    int getOpType();

    String getTitle();
}
