/*
 * Choice of pressed-state effect that ButtonShadeHelper applies to dialog buttons.
 */
package dk.taltaren.controllers.update.model;

public enum ButtonShade {
    DARKER, LIGHTER, NONE
}
