package com.galvonex.web.miniapp.ad;

/**
 * Declares no methods, so any class may implement it without further obligations.
 */
public interface IAdData {

}
