package com.s20.launcher;

/** How the launcher writes app labels; size is in sp. */
public class TextStyle {
    public float size;

    public TextStyle(float size) {
        this.size = size;
    }
}
