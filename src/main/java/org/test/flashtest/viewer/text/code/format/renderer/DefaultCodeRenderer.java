package org.test.flashtest.viewer.text.code.format.renderer;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;

import de.java2html.converter.JavaSource2HTMLConverter;

import org.test.flashtest.viewer.text.code.format.options.RenderOptions;
import org.test.flashtest.viewer.text.code.format.parser.CodeDocument;

/**
 * Writes the document as HTML, one line of source per line of output, with java2html. Only the
 * lines inside java2html's code block are written, without their {@code <br />}: the table around
 * them would add rows before the first source line, and a break would end each row in a newline.
 */
public final class DefaultCodeRenderer implements CodeRenderer {
    @Override
    public void render(CodeDocument document, RenderOptions options, Writer writer) throws IOException {
        StringWriter html = new StringWriter();
        BufferedWriter out = new BufferedWriter(html);
        new JavaSource2HTMLConverter().convert(document.source, options.options, out);
        out.flush();
        String text = html.toString();
        int start = text.indexOf('\n', text.indexOf("<code>")) + 1;
        writer.write(text.substring(start, text.lastIndexOf("</code>")).replace("<br />", ""));
        writer.flush();
    }
}
