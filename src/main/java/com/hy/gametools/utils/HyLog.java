/*
 * Inherits all of HY_Log's static methods, so HyLog.d logs under tag HY.
 */
package com.hy.gametools.utils;

public class HyLog extends HY_Log {
}
