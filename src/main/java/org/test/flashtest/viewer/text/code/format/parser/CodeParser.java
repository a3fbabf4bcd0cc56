package org.test.flashtest.viewer.text.code.format.parser;

import java.io.IOException;
import java.io.Reader;

import de.java2html.javasource.JavaSourceParser;

/**
 * Splits source text into coloured tokens with java2html's parser. It knows Java keywords only, so
 * mode 1 (C#) is parsed the same way as mode 0.
 */
public final class CodeParser {
    final int mode;

    public CodeParser(int mode) {
        this.mode = mode;
    }

    public CodeDocument parse(Reader reader) throws IOException {
        return new CodeDocument(new JavaSourceParser().parse(reader));
    }
}
