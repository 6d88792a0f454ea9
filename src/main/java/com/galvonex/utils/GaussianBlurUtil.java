package com.galvonex.utils;

/**
 * Has no fields or methods; only the type itself exists.
 */
public class GaussianBlurUtil {
}
