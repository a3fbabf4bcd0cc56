/**
 * Stands in for the outside decoder library's InflaterEx that the ALZ extractor uses: an Inflater
 * whose inflate returns -1 on corrupt data instead of throwing.
 */
package decorder.scapDec;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class InflaterEx extends Inflater {
    public InflaterEx(boolean nowrap) {
        super(nowrap);
    }

    @Override
    public int inflate(byte[] b, int off, int len) {
        try {
            return super.inflate(b, off, len);
        } catch (DataFormatException e) {
            return -1;
        }
    }
}
