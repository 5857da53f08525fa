package com.zenredor.util;

/**
 * Each call returns a fresh options object, so callers may change it freely.
 */
public class DialogFactory {

    /**
     * Create a common dialog options object
     *
     * @return new dialog options
     */
    public static dk.taltaren.widgets.alert.config.NAlertDialogOptions createDialog() {
        return new dk.taltaren.widgets.alert.config.NAlertDialogOptions();
    }
}
