package com.garnolia.ad.view;

/** Stand-in for the builder of the native ad template's styles. */
public class TemplateViewBuilder {

    public static class Styles {
    }

    public Styles build() {
        return new Styles();
    }
}
