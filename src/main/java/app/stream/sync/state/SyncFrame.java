/*
 * Mutable record for one nesting level: byte range plus keep, tentative and fixed flags.
 */
package app.stream.sync.state;

public final class SyncFrame {
    public long start;
    public long end;
    public boolean keep;
    public boolean tentative;
    public boolean fixed;
}
