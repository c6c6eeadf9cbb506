package com.zenvevik.record.bean;

/**
 * One row of the settings option picker: its label and whether it is the stored choice.
 */
public class SecondaryItem {
    private final String name;
    private final boolean selected;

    public SecondaryItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }
}
