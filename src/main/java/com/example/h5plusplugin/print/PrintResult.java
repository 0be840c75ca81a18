/*
 * The outcome of one print: a success flag and an error text.
 */
package com.example.h5plusplugin.print;

/**
 * 打印结果
 */
public class PrintResult {
    public boolean result;
    public String error;
}
