/*
 * Picks which pressed-state treatment AlertButtonStyler gives an alert button.
 */
package dk.taltaren.widgets.alert.config;

public enum ButtonShade
{
    DARKER,
    LIGHTER,
    NONE
}
