package org.test.flashtest.viewer.text.code.format.renderer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;

import de.java2html.converter.JavaSource2HTMLConverter;

import org.test.flashtest.viewer.text.code.format.options.RenderOptions;
import org.test.flashtest.viewer.text.code.format.parser.CodeDocument;

/**
 * Writes the document as HTML, one line of source per line of output, with java2html.
 */
public final class DefaultCodeRenderer implements CodeRenderer {
    @Override
    public void render(CodeDocument document, RenderOptions options, Writer writer) throws IOException {
        BufferedWriter out = writer instanceof BufferedWriter ? (BufferedWriter) writer : new BufferedWriter(writer);
        new JavaSource2HTMLConverter().convert(document.source, options.options, out);
        out.flush();
    }
}
