/*
 * Inherits all of HY_Log's static methods, so Logger.d logs under tag HY.
 */
package com.hy.gametools.utils;

public class Logger extends HY_Log {
}
