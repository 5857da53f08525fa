/*
 * Single-method callback: implementers run their action when onAction is called.
 */
package dk.taltaren.controllers.listeners;

public interface ActionListener
{
	void onAction();
}
