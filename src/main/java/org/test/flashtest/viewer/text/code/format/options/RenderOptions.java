package org.test.flashtest.viewer.text.code.format.options;

import de.java2html.options.JavaSourceConversionOptions;

/**
 * Render settings; the work is handed to java2html's conversion options.
 */
public final class RenderOptions {
    public final JavaSourceConversionOptions options;

    private RenderOptions(JavaSourceConversionOptions options) {
        this.options = options;
    }

    public static RenderOptions defaults() {
        return new RenderOptions(JavaSourceConversionOptions.getDefault());
    }
}
