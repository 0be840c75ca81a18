/*
 * Holds global debug switches; only developer mode can change at runtime.
 */
package com.example.h5plusplugin;

public class Config {
    public static final boolean API_DEBUG = true;
    public static final boolean LOG_DEBUG = true;
    public static boolean DEVELOPER_MODE = true;
}
