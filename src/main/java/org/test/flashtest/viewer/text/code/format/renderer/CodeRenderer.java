/*
 * Contract for writing a parsed CodeDocument as text to a writer under the given render options;
 * failures surface as IOException.
 */
package org.test.flashtest.viewer.text.code.format.renderer;

import java.io.IOException;
import java.io.Writer;

import org.test.flashtest.viewer.text.code.format.options.RenderOptions;
import org.test.flashtest.viewer.text.code.format.parser.CodeDocument;

public interface CodeRenderer {
    void render(CodeDocument document, RenderOptions options, Writer writer) throws IOException;
}
