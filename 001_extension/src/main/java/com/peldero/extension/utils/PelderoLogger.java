package com.peldero.extension.utils;

import com.rapidminer.tools.LogService;

/**
 * Writes the Feign requests and responses to the extension's log.
 */
public class PelderoLogger extends feign.Logger {

    /** The level both Feign builders use */
    public static feign.Logger.Level logLevel = feign.Logger.Level.BASIC;

    @Override
    protected void log(String configKey, String format, Object... args) {
        LogService.getRoot().log(java.util.logging.Level.FINE, methodTag(configKey) + String.format(format, args));
    }
}
