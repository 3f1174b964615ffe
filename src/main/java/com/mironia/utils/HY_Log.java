/*
 * Exposes the gametools log helper in this package, adding nothing.
 */
package com.mironia.utils;

public class HY_Log extends com.hy.gametools.utils.HY_Log {
}
