// Stand-in for ML Kit's Text (not served here): the recognised text.
package com.google.mlkit.vision.text;

/**
 * Has no text blocks, unlike ML Kit's Text.
 */
public class Text {
    private final String text;

    Text(String text) { this.text = text; }

    public String getText() { return text; }
}
