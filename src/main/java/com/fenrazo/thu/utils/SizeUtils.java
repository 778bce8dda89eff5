package com.fenrazo.thu.utils;

/**
 * Byte multipliers for the binary units: 1024, 1024² and 1024³.
 */
public class SizeUtils {

    public static final long KB_2_BYTE = 1024;

    public static final long MB_2_BYTE = 1024 * KB_2_BYTE;

    public static final long GB_2_BYTE = 1024 * MB_2_BYTE;
}
