/*
 * Holds the java2html JavaSource built by this package's parser, so that renderers can read it.
 */
package org.test.flashtest.viewer.text.code.format.parser;

import de.java2html.javasource.JavaSource;

/**
 * A parsed source file.
 */
public final class CodeDocument {
    public final JavaSource source;

    CodeDocument(JavaSource source) {
        this.source = source;
    }
}
