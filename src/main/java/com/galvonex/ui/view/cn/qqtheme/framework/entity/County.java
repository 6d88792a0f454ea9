package com.galvonex.ui.view.cn.qqtheme.framework.entity;

/**
 * A county (district) of a city.
 */
public class County extends Area {
}
