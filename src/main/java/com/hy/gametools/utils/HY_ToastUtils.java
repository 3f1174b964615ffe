/*
 * Inherits ToastUtils' static show, so HY_ToastUtils.show behaves identically.
 */
package com.hy.gametools.utils;

public class HY_ToastUtils extends ToastUtils {
}
