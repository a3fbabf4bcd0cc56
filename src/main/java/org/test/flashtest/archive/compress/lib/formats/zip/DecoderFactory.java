/*
 * Builds a FilenameDecoder for a charset name by handing out the commons-compress ZipEncoding's
 * decode method as the lambda.
 */
package org.test.flashtest.archive.compress.lib.formats.zip;

import org.apache.commons.compress.archivers.zip.ZipEncoding;
import org.apache.commons.compress.archivers.zip.ZipEncodingHelper;

public final class DecoderFactory {
    public static FilenameDecoder getDecoder(String charsetName) {
        final ZipEncoding encoding = ZipEncodingHelper.getZipEncoding(charsetName);
        return encoding::decode;
    }
}
