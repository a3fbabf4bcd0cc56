package org.test.charset;

/**
 * Told the charset name once the detector settles on one.
 */
public interface e {
    void a(String charset);
}
