/*
 * Maps a ButtonShade onto an NButton: DARKER and LIGHTER set a 0.15 top shade, and NONE clears the
 * touch listener. A null shade changes nothing.
 */
package dk.taltaren.widgets.alert.config;

import dk.taltaren.widgets.buttons.NButton;

public class AlertButtonStyler
{

	public static void applyButtonShade(ButtonShade shade, NButton button)
	{
		// Set shade
		if (shade == ButtonShade.DARKER)
		{
			button.setSelectedStateDarkTop(0.15f);
		} else if (shade == ButtonShade.LIGHTER)
		{
			button.setSelectedStateWhiteTop(0.15f);
		}
		else if(shade == ButtonShade.NONE)
		{
			button.clearTouchListener();
		}
	}

}
