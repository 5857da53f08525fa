/*
 * Holds a font's display name and Typeface together with a selection flag and a weight, all read
 * through getters; selected starts false and has no setter here.
 */
package dk.taltaren.controllers.text;

import android.graphics.Typeface;

import java.io.Serializable;

public class FontEntry implements Serializable {
    private String name;
    private Typeface typeface;
    private boolean selected;
    private int weight;

    public FontEntry(String name, Typeface typeface) {
        this.name = name;
        this.typeface = typeface;
        this.selected = false;
    }

    public boolean getSelected() {
        return selected;
    }

    public int getWeight() {
        return weight;
    }

    public String getName() {
        return name;
    }

    public Typeface getTypeface() {
        return typeface;
    }
}
