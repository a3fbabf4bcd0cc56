/*
 * Walks a FileDataSource as nested byte ranges, accounting for up to 65536 new bytes per process
 * call. A stack of SyncFrame objects, indexed by level and created lazily, records each open
 * range's start, end and flags; pushLevel and pushRange open a child that inherits its parent's
 * end, and popLevel hands keep and tentative back to the parent. For each block, process positions
 * the source, calls the prepare hook, takes minGap as the header length, calls the finish hook and
 * skips the body, setting seekPos when the body runs past the buffered window. flags[0] means
 * started, flags[3] stopped; open must precede process.
 */
package app.stream.sync.state;

import app.format.FileDataSource;

import java.io.IOException;
import java.util.Hashtable;

public class SyncEngine extends SyncBase {
    private int pendingCount;
    /**
     * Start of the current frame, captured just before finish() runs.
     */
    protected long lastPos;
    private boolean reachedEnd;
    private boolean restart;
    /**
     * Only indices 0 to 3 are used here: 0 started, 1 and 2 raised together on completion or 1
     * alone when the source runs short, 3 stopped.
     */
    public boolean[] flags = new boolean[32];
    /**
     * Frames keyed by level; entries are never removed, so a frame popped and pushed again is
     * reused with its fields reset by the push.
     */
    private Hashtable cache = new Hashtable();
    /**
     * When true, a block is accepted only if its declared end lies inside the buffered window.
     */
    protected boolean strict = true;
    private boolean clamped = false;
    private boolean locked = false;
    /**
     * Bytes available for walking in this call, counted from position: the new chunk plus any
     * carry.
     */
    protected long window = 0L;
    /**
     * Unconsumed bytes left over from the previous call, added to the next window.
     */
    private long carry = 0L;
    private long bufferSize = 0L;
    /**
     * Bytes of the window already walked; position + consumed is the current absolute offset.
     */
    protected long consumed = 0L;
    private long pendingBytes = 0L;
    private long minWindow = 0L;
    /**
     * If the leftover window exceeds this 1048576-byte limit after a call, walking is finalized.
     */
    protected long maxWindow = 1048576L;
    private int skipped = 0;
    private long total = 0L;
    private boolean ended = false;
    private boolean primed = true;
    private boolean seeking = false;
    private int budget = this.limit;
    private int weight = 1;
    private long lastLength = 0L;
    /**
     * Header length of the block being opened, as left by prepare(); later reused as the skip
     * distance to a frame's end.
     */
    protected long minGap = 0L;
    /**
     * Bytes of the current block visible in the window, cut at the window's end.
     */
    protected long blockLen = 0L;
    private int depth;
    /**
     * Index of the current frame in cache; 0 is the root spanning 0 to endPos.
     */
    protected int level;
    private boolean finished;

    /**
     * Sets up root frame 0 before open supplies the real length; at this point its end is still
     * the Integer.MAX_VALUE default.
     */
    public SyncEngine() {
        SyncFrame root = this.getState(0);
        root.start = 0L;
        root.end = this.endPos;
        root.keep = false;
        root.tentative = false;
        root.fixed = false;
        this.depth = 0;
        this.level = 0;
        this.flags[0] = false;
        this.flags[1] = false;
        this.flags[2] = false;
        this.flags[3] = false;
        this.finished = false;
    }

    /**
     * Creates the frame on first access, so any index, including a negative one, yields a frame.
     */
    private SyncFrame getState(int index) {
        SyncFrame frame;
        if (this.cache.containsKey(index)) {
            frame = (SyncFrame) this.cache.get(index);
        } else {
            frame = new SyncFrame();
            this.cache.put(index, frame);
        }

        return frame;
    }

    /**
     * Marks the engine stopped and discards every stored value from SyncBase.
     */
    private void stopSeek() {
        this.flags[0] = false;
        this.flags[3] = true;
        this.clearAll();
    }

    /**
     * Clears per-window counters; bufferSize is kept so its size carries over.
     */
    private void resetCounters() {
        this.window = 0L;
        this.carry = 0L;
        this.consumed = 0L;
        this.pendingBytes = 0L;
        this.minWindow = 0L;
    }

    /**
     * Acts only while flags[3] and finished are clear: a started engine raises flags 1 and 2
     * together if 1 is not already up and calls onDone; flags[3] is then set in every case so
     * later process calls do nothing.
     */
    private void finalizeState() {
        if (!this.finished && !this.flags[3]) {
            if (this.flags[0]) {
                if (!this.flags[1] && this.flags[0]) {
                    this.flags[1] = true;
                    this.flags[2] = true;
                }

                this.onDone();
            }

            this.flags[3] = true;
        }
    }

    private boolean isKept() {
        return this.getState(this.level).keep;
    }

    public final long getStart(int index) {
        return this.getState(index).start;
    }

    /**
     * Hook called with the source already seeked to the block's offset; whatever it leaves in
     * minGap is taken as the header length, and it may call adjust, markKeep or requestRestart.
     */
    public void prepare() throws IOException {
    }

    /**
     * Stores value as the start of frame level - 1, exactly like setEnd.
     */
    public final void setSeek(long value) {
        this.setEnd(value);
    }

    /**
     * Supplies the source and real length that process relies on. A position already past endPos
     * stops the engine; otherwise a pending seek is cancelled and window counters cleared.
     */
    public final void open(long endPos, FileDataSource sink) {
        this.endPos = endPos;
        this.sink = sink;
        this.getState(0).end = this.endPos;
        if (this.position > this.endPos) {
            this.stopSeek();
        } else if (this.seekPos != 2147483647L) {
            this.seeking = false;
            this.seekPos = 2147483647L;
            this.resetCounters();
        }

    }

    /**
     * Each call handles one chunk: 65536 bytes, or the whole file length if smaller, is added to
     * the window, blocks are walked until the window ends or a seek interrupts, and the unconsumed
     * tail is kept as carry for the next call.
     */
    public final void process(FileDataSource source) throws IOException {
        long length = 65536L;
        if (source.getFile().length() < 65536L) {
            length = source.getFile().length();
        }

        this.pendingCount = 0;
        if (!this.flags[3]) {
            // 2147483647L marks that no seek target is pending
            if (this.seekPos != 2147483647L) {
                // Example: position 0, seekPos 100000, chunk 65536: the chunk is skipped and
                // position becomes 65536; on the next call 34464 bytes of the chunk lie before the
                // target, so length becomes 31072 and position 100000.
                if (this.seekPos >= this.position + length) {
                    this.position = length + this.position;
                    return;
                }

                if (this.seekPos != this.position) {
                    length -= this.seekPos - this.position;
                    this.position = this.seekPos;
                    this.seekPos = 2147483647L;
                }
            }

            // Leftover bytes extend the window; when they overflow the buffer, bufferSize grows by
            // the largest of the chunk length, 32768 and its current size.
            if (this.carry > 0L) {
                if (this.carry + length > this.bufferSize) {
                    int grow = (int) (length > 32768L ? length : 32768L);
                    int step = grow < this.bufferSize ? (int) this.bufferSize : grow;
                    this.bufferSize += step;
                }

                if (length > 0L) {
                    this.carry += length;
                }

                this.window = this.carry;
            } else {
                this.window = length;
            }

            this.consumed = 0L;
            // Example: a 65536-byte window gives 65536 / 8 / 1024 = 8 times weight; windows of
            // 16384 bytes or less give 2 times weight.
            this.budget = (int) ((this.window > 16384L ? this.window / 8L / 1024L : 2L) * this.weight);
            // Walking waits for more data unless the window reaches minWindow or ends exactly at
            // endPos.
            if (this.window >= this.minWindow || this.position + this.window == this.endPos) {
                while (true) {
                    // The first pass after construction clears keep on the current frame through
                    // an empty push and pop, and adds minGap to consumed once before normal
                    // walking.
                    if (this.primed) {
                        this.blockLen = this.window;
                        this.pushLevel();
                        this.popLevel();
                        boolean ready;
                        if (this.flags[3]) {
                            this.finalizeState();
                            ready = false;
                        } else if (!this.isKept() && !this.getState(this.level).tentative) {
                            this.consumed += this.minGap;
                            this.primed = false;
                            ready = true;
                        } else {
                            ready = false;
                        }

                        // Leaves the loop when stopped, when a seek is pending, or when the
                        // current frame is kept or tentative; primed then stays set for the next
                        // call.
                        if (!ready || this.flags[3] || this.seekPos != 2147483647L) {
                            break;
                        }
                    }

                    this.pendingCount = 0;
                    this.minGap = 0L;
                    this.blockLen = this.window;
                    this.getState(this.level).keep = false;
                    if (this.isKept()) {
                        break;
                    }

                    this.consumed += this.minGap;
                    // Nothing to walk once the window is used up, a seek is pending, or the engine
                    // has stopped without finishing.
                    if (this.flags[3] && !this.finished || this.consumed >= this.window || this.seekPos != 2147483647L) {
                        break;
                    }

                    boolean again;
                    do {
                        again = false;
                        scan: {
                            // When the offset reaches the current frame's end, closed frames are
                            // popped back toward the root; reaching endPos ends the scan.
                            if (this.position + this.consumed >= this.getState(this.level).end) {
                                while (this.level > 0 && this.position + this.consumed >= this.getState(this.level).end) {
                                    this.popLevel();
                                }

                                if (this.position + this.consumed == this.endPos) {
                                    break scan;
                                }

                                this.clamped = false;
                            }

                            boolean opened;
                            if (this.consumed >= this.window) {
                                opened = false;
                            } else {
                                // Example: frame end 5000, position 0, consumed 4000, minGap 0
                                // give 1000 bytes; with a 4500-byte window it is cut to 500 and
                                // the frame marked not fixed, since its end lies beyond the
                                // buffered data.
                                this.blockLen = this.getState(this.level).end - (this.position + this.consumed + this.minGap);
                                this.getState(this.level).tentative = false;
                                if (this.consumed + this.blockLen > this.window) {
                                    this.blockLen = this.window - this.consumed;
                                    this.getState(this.level).fixed = false;
                                } else {
                                    this.getState(this.level).fixed = true;
                                }

                                if (this.blockLen == 0L) {
                                    opened = false;
                                } else {
                                    this.minGap = 0L;
                                    // Two frames are opened; prepare runs at the upper one, adjust
                                    // sets the end of the one below it, and acceptance pops back
                                    // to that lower frame.
                                    this.pushRange();
                                    this.pushLevel();
                                    // With fewer than 8 bytes left in the file after the offset,
                                    // flags[1] is raised and the block is not opened.
                                    if (this.position + this.consumed + 8L > this.sink.getFile().length()) {
                                        this.flags[1] = true;
                                        opened = false;
                                    } else {
                                        this.sink.seek(this.position + this.consumed);
                                        this.prepare();
                                        if (this.getState(this.level).tentative) {
                                            this.setEnd(0L);
                                            this.adjust(this.blockLen);
                                        }

                                        // Acceptance requires that prepare did not mark keep and
                                        // that strict mode is off or the block's end is inside the
                                        // window; the header is then consumed and blockLen
                                        // recomputed for the body.
                                        if (!this.isKept() && (!this.strict || this.getState(this.level - 1).end <= this.position + this.window)) {
                                            this.getState(this.level).keep = false;
                                            this.getState(this.level).fixed = true;
                                            // A block end declared shorter than its header is
                                            // raised to just past the header.
                                            if (this.getState(this.level - 1).end < this.position + this.consumed + this.minGap) {
                                                this.getState(this.level - 1).end = this.position + this.consumed + this.minGap;
                                            }

                                            // Example: block end 1200, offset 1000, header 16 give
                                            // blockLen 184, and consumed grows by 16.
                                            this.blockLen = this.getState(this.level - 1).end - (this.position + this.consumed + this.minGap);
                                            this.lastLength = this.minGap;
                                            this.consumed += this.lastLength;
                                            this.minGap = 0L;
                                            if (this.consumed + this.blockLen > this.window) {
                                                if (this.window > this.consumed) {
                                                    this.blockLen = this.window - this.consumed;
                                                } else {
                                                    this.blockLen = 0L;
                                                }

                                                this.getState(this.level - 1).fixed = false;
                                            }

                                            this.popLevel();
                                            opened = true;
                                        } else {
                                            // The keep mark propagates through both pops to the
                                            // frame the walk started from, and the scan stops with
                                            // the block unconsumed.
                                            this.getState(this.level).keep = true;
                                            this.popLevel();
                                            this.popLevel();
                                            opened = false;
                                        }
                                    }
                                }
                            }

                            if (opened) {
                                this.restart = false;
                                boolean advanced;
                                step: {
                                    // For a non-tentative block, finish runs with lastPos set to
                                    // the frame's start; if it marks keep, the header consumption
                                    // is undone and the scan stops.
                                    if (!this.getState(this.level).tentative) {
                                        this.lastPos = this.getState(this.level).start;
                                        this.finish();
                                        if (this.isKept()) {
                                            this.popLevel();
                                            this.consumed -= (int) this.lastLength;
                                            advanced = false;
                                            break step;
                                        }

                                        this.getState(this.level).fixed = true;
                                    }

                                    if (this.seekPos != 2147483647L) {
                                        advanced = false;
                                    } else {
                                        if (!this.restart) {
                                            // Body extends past the window: an unstarted engine
                                            // stops, a block ending at endPos finalizes, otherwise
                                            // seekPos is set to the block's end so later calls
                                            // skip the body.
                                            if (this.getState(this.level).end > this.position + this.window) {
                                                long frameEnd = this.getState(this.level).end;
                                                if (!this.flags[0]) {
                                                    this.stopSeek();
                                                } else if (frameEnd == this.endPos) {
                                                    if (this.seekPos == 2147483647L) {
                                                        this.finalizeState();
                                                    }
                                                } else if (this.seekPos == 2147483647L && !this.finished && !this.reachedEnd && !this.reachedEnd) {
                                                    this.seekPos = frameEnd;
                                                }

                                                advanced = false;
                                                break step;
                                            }

                                            // Otherwise minGap becomes the body's remaining length
                                            // so it is skipped within the window.
                                            this.minGap = (int) (this.getState(this.level).end - this.position - this.consumed);
                                        }

                                        // The body is consumed and its frame popped; after
                                        // requestRestart the level is raised again so the same
                                        // frame stays current.
                                        if (this.seekPos == 2147483647L && (!this.flags[3] || this.finished)) {
                                            this.consumed += this.minGap;
                                            this.lastLength = 0L;
                                            this.blockLen = 0L;
                                            this.minGap = 0L;
                                            this.popLevel();
                                            if (this.restart) {
                                                ++this.level;
                                            }

                                            this.getState(this.level).tentative = false;
                                            if (!this.ended && this.seekPos == 2147483647L) {
                                                this.getState(this.level).keep = false;
                                                if (this.seekPos != 2147483647L && this.seekPos > this.position + this.consumed || this.flags[3] && !this.finished) {
                                                    this.ended = true;
                                                    advanced = false;
                                                } else {
                                                    advanced = true;
                                                }
                                            } else {
                                                advanced = true;
                                            }
                                        } else {
                                            if (!this.restart) {
                                                this.popLevel();
                                            }

                                            this.minGap = 0L;
                                            advanced = false;
                                        }
                                    }
                                }

                                // Scanning moves on to the next block only while this one was
                                // fully handled and window bytes remain.
                                if (advanced && this.consumed != this.window) {
                                    again = true;
                                }
                            }
                        }
                    } while (again);

                    // A seek target inside the buffered window is reached directly: position
                    // 65536, window 65536 and seekPos 70000 set consumed to 4464, and walking
                    // restarts.
                    if (this.seekPos != 2147483647L && this.seekPos >= this.position && this.seekPos <= this.position + this.window) {
                        this.consumed = (int) (this.seekPos - this.position);
                        this.seekPos = 2147483647L;
                        continue;
                    }

                    // When values have been stored in section 0, the current frame's keep is
                    // cleared and a stopped, unfinished engine is marked ended.
                    if (!this.reachedEnd && !this.ended && this.countEntries() > 0) {
                        this.getState(this.level).keep = false;
                        if (this.seekPos != 2147483647L && this.seekPos > this.position + this.consumed || this.flags[3] && !this.finished) {
                            this.ended = true;
                        }
                    }

                    break;
                }
            }

            this.total += this.consumed;
            // At the stream's end with no earlier seek target, every frame is popped back to the
            // root.
            if ((this.seekPos == this.endPos && this.endPos != 2147483647L || this.position + this.consumed >= this.endPos) && this.seekPos >= this.endPos) {
                while (this.level > 0) {
                    this.popLevel();
                }
            } else if (this.seekPos == 2147483647L) {
                // Window used up: an overshoot past the buffered data is recorded in seekPos, then
                // position advances and counters reset.
                if (this.consumed >= this.window) {
                    if (this.consumed > this.window) {
                        this.seekPos = this.position + this.consumed;
                    }

                    if (!this.flags[3]) {
                        this.position += this.consumed;
                    }

                    this.resetCounters();
                } else {
                    // Partial consumption: the unread tail becomes carry. Example: chunk 65536
                    // with 60000 consumed and no prior carry leaves carry 5536, bufferSize 32768,
                    // window 5536 and position advanced by 60000.
                    if (this.consumed != this.window) {
                        if (this.carry == 0L) {
                            if (this.bufferSize < length - this.consumed) {
                                this.carry = 0L;
                                this.bufferSize = 0L;
                            }

                            int grow = (int) (length - this.consumed > 32768L ? length - this.consumed : 32768L);
                            this.bufferSize = grow < this.bufferSize ? (int) this.bufferSize : grow;
                            this.carry = length - this.consumed;
                        } else {
                            this.carry = this.window - this.consumed;
                        }
                    } else if (this.carry > 0L) {
                        this.carry = 0L;
                    }

                    this.window -= this.consumed;
                    this.position += this.consumed;
                    if (this.pendingBytes >= this.consumed) {
                        this.pendingBytes -= this.consumed;
                    }

                    this.consumed = 0L;
                    // A leftover window above maxWindow ends walking through finalizeState.
                    if (this.window > this.maxWindow) {
                        this.finalizeState();
                    }
                }
            }
        }

    }

    /**
     * Only a started engine accepts a level, any value up to 7: 7 restores the defaults and
     * returns 0, lower values return 1; otherwise limit is returned, Integer.MAX_VALUE unless
     * changed.
     */
    public final int setLevel(int newLevel) {
        if (this.flags[0] && newLevel <= 7) {
            if (newLevel == 7) {
                this.curLevel = 7;
                this.limitCount = Integer.MAX_VALUE;
                return 0;
            }

            this.curLevel = newLevel;
            return 1;
        }

        return this.limit;
    }

    /**
     * Hook called once a block's header is accepted and lastPos holds its start; markKeep here
     * rolls the header back, requestRestart keeps the frame current.
     */
    public void finish() throws IOException {
    }

    /**
     * Writes value into the start field of frame level - 1; at level 0 that is the frame cached
     * under -1.
     */
    public final void setEnd(long value) {
        this.getState(this.level - 1).start = value;
    }

    /**
     * Opens a child frame inheriting its parent's end, tentative and fixed, with start 0 and keep
     * cleared; pushRange differs only in copying keep and zeroing lastLength.
     */
    public final void pushLevel() {
        ++this.level;
        this.getState(this.level).start = 0L;
        this.getState(this.level).end = this.getState(this.level - 1).end;
        this.getState(this.level).keep = false;
        this.getState(this.level).tentative = this.getState(this.level - 1).tentative;
        this.getState(this.level).fixed = this.getState(this.level - 1).fixed;
    }

    /**
     * Declares the size of the block at the current offset by setting the end of frame level - 1;
     * ignored while the current frame is tentative. Sizes below minGap are raised to it, and ends
     * past frame level - 2 are clamped there, except at level 1 where the root end is set
     * unclamped. Example: offset 1000, size 100 gives end 1100, or 1080 if level - 2 ends at 1080.
     */
    public final void adjust(long size) {
        if (!this.getState(this.level).tentative) {
            if (size < this.minGap) {
                size = this.minGap;
            }

            if (this.level == 1) {
                this.getState(0).end = size + (this.position + this.consumed);
            } else if (this.position + this.consumed + size > this.getState(this.level - 2).end) {
                this.getState(this.level - 1).end = this.getState(this.level - 2).end;
            } else {
                this.getState(this.level - 1).end = size + (this.position + this.consumed);
            }

            this.getState(this.level - 1).fixed = true;
        }
    }

    public final void pushRange() {
        ++this.level;
        this.lastLength = 0L;
        this.getState(this.level).start = 0L;
        this.getState(this.level).end = this.getState(this.level - 1).end;
        this.getState(this.level).keep = this.getState(this.level - 1).keep;
        this.getState(this.level).tentative = this.getState(this.level - 1).tentative;
        this.getState(this.level).fixed = this.getState(this.level - 1).fixed;
    }

    /**
     * Never goes below level 0; the child's keep and tentative are copied into the parent, which
     * is how keep marks travel outward.
     */
    public final void popLevel() {
        if (this.level != 0) {
            --this.level;
            this.getState(this.level).tentative = this.getState(this.level + 1).tentative;
            this.getState(this.level).keep = this.getState(this.level + 1).keep;
        }
    }

    /**
     * Bytes from the current offset to the current frame's end; negative once the offset passes
     * it.
     */
    public final long remaining() {
        return this.getState(this.level).end - (this.position + this.consumed);
    }

    public final boolean isFixed() {
        return this.getState(this.level).fixed;
    }

    public final void requestRestart() {
        this.restart = true;
    }

    public final void markKeep() {
        this.getState(this.level).keep = true;
    }

    public final boolean isFree() {
        return !this.getState(this.level).keep && !this.getState(this.level).tentative;
    }

    public void onDone() {
    }

    /**
     * Has effect only once and only before the engine stops; setLevel(0) then sets curLevel to 0.
     */
    public final void start() {
        if (!this.flags[0] && !this.flags[3]) {
            this.flags[0] = true;
            this.setLevel(0);
        }
    }
}
