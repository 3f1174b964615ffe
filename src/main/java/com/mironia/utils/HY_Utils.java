/*
 * Exposes the gametools manager HY_Utils here, adding nothing.
 */
package com.mironia.utils;

public class HY_Utils extends com.hy.gametools.manager.HY_Utils {
}
