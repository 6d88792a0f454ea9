package com.melvenix.android.data.entity;

import java.util.List;

/**
 * The config.json of a bundled emoticon package.
 */
public class Emoticons {

    public List<Emoticon> emoticon;
}
