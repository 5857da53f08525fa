/*
 * Holds an alert's title, message and link; the dialog shows title and message, keeping its layout
 * text when either is null.
 */
package dk.taltaren.controllers.update.model;

public class UpdateInfo {
    private String title;
    private String message;
    private String link;

    public UpdateInfo(String title, String message, String link) {
        this.title = title;
        this.message = message;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
