/*
 * Mutable pair of long start and end offsets with no behaviour.
 */
package app.stream.sync.state;

public final class SyncRange {
    public long start;
    public long end;
}
