/*
 * Holds one shared constant, the name given for the configuration file.
 */
package com.solvetec.platform.utils;

public final class Constants {
    public static final String Config_File = "config";
}
