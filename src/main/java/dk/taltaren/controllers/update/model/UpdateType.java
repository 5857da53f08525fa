/*
 * Kind of dialog; decides its texts, visible buttons and cancelability.
 */
package dk.taltaren.controllers.update.model;

public enum UpdateType {
    NO_UPDATE, UPDATE, FORCE_UPDATE, NEW_IN_VERSION, ALERT
}
