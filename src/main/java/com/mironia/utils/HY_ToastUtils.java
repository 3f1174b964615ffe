/*
 * Exposes the gametools ToastUtils in this package, adding nothing.
 */
package com.mironia.utils;

public class HY_ToastUtils extends com.hy.gametools.utils.ToastUtils {
}
