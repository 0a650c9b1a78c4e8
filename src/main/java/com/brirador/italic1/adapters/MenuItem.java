package com.brirador.italic1.adapters;

/** One row of a menu: an icon and its text. */
public class MenuItem {
    private final int image;
    private final String text;

    public MenuItem(int image, String text) {
        this.image = image;
        this.text = text;
    }

    public int getImage() {
        return image;
    }

    public String getText() {
        return text;
    }
}
