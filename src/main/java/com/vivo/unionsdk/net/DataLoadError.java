/*
 * Wraps the exception that ended a load, keeping it as the cause.
 */
package com.vivo.unionsdk.net;

/**
 * Why a load failed: no answer, an HTTP error or an answer that could not be parsed.
 */
public class DataLoadError extends Exception {

    public DataLoadError(Throwable cause) {
        super(cause);
    }
}
