/*
 * Declares an activity that adds nothing to BaseActivityNew's behavior.
 */
package com.zenredor;

import com.zenredor.activities.BaseActivityNew;

public class MainActivity extends BaseActivityNew {

}
