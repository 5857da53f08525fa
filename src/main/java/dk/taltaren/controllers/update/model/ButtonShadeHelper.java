/*
 * Maps a ButtonShade to an NButton pressed-state call; DARKER and LIGHTER both use strength 0.15,
 * NONE clears the touch listener, and null changes nothing.
 */
package dk.taltaren.controllers.update.model;

import dk.taltaren.widgets.buttons.NButton;

public class ButtonShadeHelper {
    public static void applyShade(ButtonShade shade, NButton button) {
        if (shade == ButtonShade.DARKER) {
            button.setSelectedStateDarkTop(0.15f);
        } else if (shade == ButtonShade.LIGHTER) {
            button.setSelectedStateWhiteTop(0.15f);
        } else if (shade == ButtonShade.NONE) {
            button.clearTouchListener();
        }
    }
}
