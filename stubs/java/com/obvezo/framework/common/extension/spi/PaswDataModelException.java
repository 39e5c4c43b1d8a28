package com.obvezo.framework.common.extension.spi;

/** Stand-in for the host's API: a data model that can't be made. */
public class PaswDataModelException extends Exception {
    private static final long serialVersionUID = 1L;

    public PaswDataModelException(String message, Throwable cause) {
        super(message, cause);
    }
}
