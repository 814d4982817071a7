package machine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * A plain stand-in for the marking machine (a device, not rebuilt), for runs and tests.
 *
 * <p>It speaks the app's frame protocol {@code 16 16 16 02 FF FRM LEN(2,BE) BODY 03 SUM}
 * (SUM = low 8 bits of the sum of the bytes from STX through ETX), where
 * BODY = MODE('R'/'W') SECTOR(C,D,F,L,R,T) ADDR(4,BE) COUNT(2,BE) DATA. Units: C, D, R, T are
 * 16-bit words, F and L 32-bit. It keeps sparse registers per sector and a sparse memory card
 * (SD byte map), and carries out the command writes the app's jobs use (C6000, D120, D91, C36,
 * D30, R29/R28). Every reply comes from the state that earlier requests built:
 * a read gets a READ frame of exactly COUNT*unit bytes (FRM echoed), a write gets
 * {@code [ACK, FRM]}, a broken or unknown request gets {@code [NACK, FRM, code]}.
 *
 * <p>Transports: UDP on 127.0.0.1 ({@link #startUdp}, one reply datagram per request datagram,
 * sent from the listening socket to the sender), and a pair of byte streams ({@link #serve}, for
 * the Bluetooth path, e.g. Robolectric's socket pipes). Both share this one synchronised state.
 * Run alone: {@code java machine.MachineStandIn <port> [markingMillis]}.
 */
public final class MachineStandIn implements AutoCloseable {
    public static final byte SYN = 0x16, STX = 0x02, ADR = (byte) 0xFF, ETX = 0x03;
    /** Reply codes agreed with the app: ACK = [ACK, FRM], NACK = [NACK, FRM, code]. */
    public static final byte ACK = 0x06, NACK = 0x15;
    /** NACK error codes (third byte). */
    public static final int ERR_SIZE = 1, ERR_SYNC = 2, ERR_ETX = 3, ERR_CHECKSUM = 4,
            ERR_MODE = 5, ERR_SECTOR = 6, ERR_BODY = 7;
    /** Largest body a frame may carry (LEN < 32767). */
    public static final int MAX_BODY = 32766;

    /** Memory-card layout the app uses for files (24 files per block, 51 fields of 176 bytes). */
    public static final int SD_FILE_START = 4194304, SD_BLOCK_SIZE = 262144, FILES_PER_BLOCK = 24,
            SD_HEADER_SIZE = 512, SD_FILE_SIZE = 8976, FIELD_BYTES = 176;
    /** Memory-card areas of this stand-in's own choosing (the app never addresses them). */
    public static final int SD_NAMES = 0x10000, SD_CONFIG = 0x20000, SD_COUNTERS = 0x21000,
            SD_SETTINGS = 0x30000, SETTINGS_SLOT = 256;
    /** Register groups kept in a settings slot: {sector, first address, words}; C keeps low bytes. */
    private static final int[][] SETTINGS = {{'R', 4000, 32}, {'R', 4100, 32}, {'R', 70, 16}, {'C', 1840, 53}};
    /** F0..F3 (span X, pulse X, span Y, pulse Y) per model number 0..4. */
    private static final float[][] MODELS = {{33f, 7600f, 15f, 3620f}, {100f, 7640f, 100f, 7640f},
            {100f, 7640f, 100f, 7640f}, {80f, 14230f, 20f, 3720f}, {200f, 15280f, 150f, 11460f}};
    private static final long STALL_NANOS = 1_000_000_000L;

    private final Map<Long, Integer> regs = new HashMap<>();
    private final Map<Integer, byte[]> sd = new HashMap<>();
    private final int initialModel;
    private long markingMillis = 2000;
    private boolean marking;
    private long markLeftNanos, lastTick;
    private int completedMarkings;
    private volatile boolean closed;
    private DatagramSocket udp;

    public MachineStandIn() { this(0); }

    /** @param modelNumber R29 after start-up (0..4), F0..F3 follow it */
    public MachineStandIn(int modelNumber) {
        initialModel = modelNumber;
        seed();
    }

    // ------------------------------------------------------------------ state

    private static long key(int sector, int addr) { return ((long) sector << 32) | (addr & 0xFFFFFFFFL); }

    private static int unit(int sector) {
        switch (sector) {
            case 'C': case 'D': case 'R': case 'T': return 2;
            case 'F': case 'L': return 4;
            default: return 0;
        }
    }

    private int reg(int sector, int addr) { return regs.getOrDefault(key(sector, addr), 0); }

    private void put(int sector, int addr, int value) {
        if (unit(sector) == 2) value &= 0xFFFF;
        if (value == 0) regs.remove(key(sector, addr)); else regs.put(key(sector, addr), value);
    }

    private int sdGet(int addr) {
        byte[] page = sd.get(addr >> 12);
        return page == null ? 0 : page[addr & 0xFFF] & 0xFF;
    }

    private void sdPut(int addr, int value) {
        sd.computeIfAbsent(addr >> 12, k -> new byte[4096])[addr & 0xFFF] = (byte) value;
    }

    private void seed() {
        regs.clear();
        marking = false;
        put('R', 29, initialModel);
        applyModel(initialModel);
        String y = "ABCDEFGHIJ", m = "123456789XYZ", d = "123456789ABCDEFGHIJKLMNOPQRSTUV";
        String cal = y + m + d;                       // C1840..1849 Y, 1850..1861 M, 1862..1892 D
        for (int i = 0; i < cal.length(); i++) put('C', 1840 + i, cal.charAt(i));
        for (int k = 0; k < 4; k++) put('R', 4100 + 8 * k, k + 1);  // counter records 1..4 carry their serial numbers
    }

    private void applyModel(int number) {
        if (number < 0 || number >= MODELS.length) return;
        for (int i = 0; i < 4; i++) put('F', i, Float.floatToIntBits(MODELS[number][i]));
    }

    /** Advances a running marking by the time passed while not held (C36 == 1 holds it). */
    private void tick() {
        if (!marking) return;
        long now = System.nanoTime();
        if (reg('C', 36) != 1) markLeftNanos -= now - lastTick;
        lastTick = now;
        if (markLeftNanos <= 0) endMarking(0);
    }

    // ------------------------------------------------------------------ frames

    /** Handles one complete request frame and returns the reply bytes (READ, ACK or NACK). */
    public synchronized byte[] handle(byte[] frame) {
        int frm = frame.length > 5 ? frame[5] & 0xFF : 0;
        int err = checkFrame(frame, frame.length);
        if (err != 0) return nack(frm, err, "broken frame");
        tick();
        return request(frm, frame, 8, u16(frame, 6));
    }

    /** 0 if b[0..n) is one well-formed frame, else a NACK error code. */
    static int checkFrame(byte[] b, int n) {
        if (n < 10) return ERR_SIZE;
        if (b[0] != SYN || b[1] != SYN || b[2] != SYN || b[3] != STX) return ERR_SYNC;
        int len = u16(b, 6);
        if (len > MAX_BODY || n != len + 10) return ERR_SIZE;
        if (b[8 + len] != ETX) return ERR_ETX;
        return sum(b, 3, 9 + len) == b[9 + len] ? 0 : ERR_CHECKSUM;
    }

    static byte sum(byte[] b, int from, int toExclusive) {
        int s = 0;
        for (int i = from; i < toExclusive; i++) s += b[i];
        return (byte) s;
    }

    static int u16(byte[] b, int off) { return (b[off] & 0xFF) << 8 | (b[off + 1] & 0xFF); }

    private static int be(byte[] b, int off, int n) {
        int v = 0;
        for (int i = 0; i < n; i++) v = v << 8 | (b[off + i] & 0xFF);
        return v;
    }

    /** A READ frame carrying data, with the frame number echoed. */
    public static byte[] readFrame(int frm, byte[] data) {
        byte[] f = new byte[data.length + 10];
        f[0] = f[1] = f[2] = SYN;
        f[3] = STX;
        f[4] = ADR;
        f[5] = (byte) frm;
        f[6] = (byte) (data.length >> 8);
        f[7] = (byte) data.length;
        System.arraycopy(data, 0, f, 8, data.length);
        f[8 + data.length] = ETX;
        f[9 + data.length] = sum(f, 3, 9 + data.length);
        return f;
    }

    private static byte[] nack(int frm, int code, String why) {
        log("NACK frame " + frm + " code " + code + ": " + why);
        return new byte[]{NACK, (byte) frm, (byte) code};
    }

    private byte[] request(int frm, byte[] b, int off, int len) {
        if (len < 8) return nack(frm, ERR_BODY, "body shorter than 8");
        int mode = b[off], sector = b[off + 1], addr = be(b, off + 2, 4), count = u16(b, off + 6);
        int unit = unit(sector);
        if (unit == 0) return nack(frm, ERR_SECTOR, "sector " + (sector & 0xFF));
        if (addr < 0 || (long) addr + count > Integer.MAX_VALUE) return nack(frm, ERR_BODY, "address " + addr);
        if (mode == 'R') {
            if (len != 8 || count * unit > MAX_BODY) return nack(frm, ERR_BODY, "read of " + count);
            byte[] data = new byte[count * unit];
            for (int i = 0; i < count; i++) {
                int v = reg(sector, addr + i);
                for (int j = 0; j < unit; j++) data[i * unit + j] = (byte) (v >>> 8 * (unit - 1 - j));
            }
            return readFrame(frm, data);
        }
        if (mode != 'W') return nack(frm, ERR_MODE, "mode " + (mode & 0xFF));
        if (len != 8 + count * unit) return nack(frm, ERR_BODY, "write data " + (len - 8) + " for count " + count);
        for (int i = 0; i < count; i++) put(sector, addr + i, be(b, off + 8 + i * unit, unit));
        for (int i = 0; i < count; i++) written(sector, addr + i);
        return new byte[]{ACK, (byte) frm};
    }

    // ------------------------------------------------------------------ device actions

    /** Side effects of a register the app has just written. */
    private void written(int sector, int addr) {
        if (addr > 0xFFFF) return;
        int v = reg(sector, addr);
        switch (sector << 16 | addr) {
            case 'C' << 16 | 6000:
                if ((v & 0xFF) != 0) command(v & 0xFF);
                break;
            case 'C' << 16 | 36:                      // 0 reset, 1 pause (held while 1), 2 resume, 3 stop
                if (v == 3 && marking) endMarking(1);
                if (v == 2 || v == 3) put('C', 36, 0);
                break;
            case 'D' << 16 | 91:                      // 1 start marking, 0 while marking = abort
                if (v != 0 && !marking) startMarking();
                else if (v == 0 && marking) endMarking(1);
                break;
            case 'D' << 16 | 120:                     // flash jobs: 0x1F counter record D207, 0x0B D98
                if (v == 0x1F) saveCounterRecord(reg('D', 207));
                else if (v == 0x0B) { sdPut(SD_CONFIG + 2, reg('D', 98) >> 8); sdPut(SD_CONFIG + 3, reg('D', 98)); }
                if (v != 0) put('D', 120, 0);
                break;
            case 'D' << 16 | 30:                      // head: 0x0E move, 0x14 to origin, 0x50 stop
                if (v == 0x14) put('D', 130, 1); else if (v == 0x0E) put('D', 130, 0);
                put('D', 30, 0);
                break;
            case 'R' << 16 | 29:                      // model number: its head parameters follow
                applyModel(v);
                break;
            case 'R' << 16 | 28:                      // 1 = keep the model number on the card
                if (v != 0) {
                    sdPut(SD_CONFIG, 1);
                    sdPut(SD_CONFIG + 4, reg('R', 29) >> 8);
                    sdPut(SD_CONFIG + 5, reg('R', 29));
                    put('R', 28, 0);
                }
                break;
            default:
        }
    }

    /** The C6000 command register; cleared to 0 when the work is done. */
    private void command(int code) {
        int from = reg('L', 100), to = reg('L', 101), n = Math.max(0, Math.min(reg('L', 103), 65536));
        switch (code) {
            case 3:   for (int i = 0; i < n; i++) put('C', to + i, sdGet(from + i)); break;      // card -> C
            case 20:  for (int i = 0; i < n; i++) sdPut(from + i, reg('C', to + i)); break;      // C -> card
            case 18:  for (int i = 0; i < 256 * 16; i++) sdPut(SD_NAMES + i, reg('C', 14200 + i)); break;
            case 19:  for (int i = 0; i < 256 * 16; i++) put('C', 14200 + i, sdGet(SD_NAMES + i)); break;
            case 13:  for (int i = 0; i < 256; i++) put('R', 1000 + i, fieldCountOnCard(i)); break;
            case 151: loadField(reg('D', 94) - 1, reg('R', 9998)); break;
            case 22:  settings(reg('R', 6299), false); break;
            case 23:  settings(reg('R', 6299), true); break;
            case 10:  settings(0, true); break;
            default:  log("unknown C6000 command " + code);
        }
        put('C', 6000, 0);
    }

    private static int fileBase(int file) {
        return SD_FILE_START + (file / FILES_PER_BLOCK) * SD_BLOCK_SIZE + SD_HEADER_SIZE
                + (file % FILES_PER_BLOCK) * SD_FILE_SIZE;
    }

    private int fieldCountOnCard(int file) {
        int at = SD_FILE_START + (file / FILES_PER_BLOCK) * SD_BLOCK_SIZE + 2 * (file % FILES_PER_BLOCK);
        return sdGet(at) << 8 | sdGet(at + 1);
    }

    /** Field f of card file 'file' to R[10000 + 88f ..] as 88 big-endian words. */
    private void loadField(int file, int f) {
        if (file < 0 || file > 255) { put('D', 11, 11); return; }      // alarm 11: no file
        if (f < 0 || f > 50) { put('D', 11, 10); return; }             // alarm 10: bad field number
        int at = fileBase(file) + FIELD_BYTES * f;
        for (int k = 0; k < FIELD_BYTES / 2; k++) put('R', 10000 + 88 * f + k, sdGet(at + 2 * k) << 8 | sdGet(at + 2 * k + 1));
    }

    /** Slot 0 = settings of the machine (C6000=10); slots 1..256 = per file (R6299, C6000=23/22). */
    private void settings(int slot, boolean save) {
        if (slot < 0 || slot > 256) { log("settings slot " + slot + " out of range"); return; }
        int p = SD_SETTINGS + slot * SETTINGS_SLOT;
        if (!save && sdGet(p) != 1) return;          // never saved: registers stay as they are
        if (save) sdPut(p, 1);
        p++;
        for (int[] g : SETTINGS) {
            for (int i = 0; i < g[2]; i++) {
                if (g[0] == 'C') {
                    if (save) sdPut(p, reg('C', g[1] + i)); else put('C', g[1] + i, sdGet(p));
                    p++;
                } else {
                    if (save) { sdPut(p, reg(g[0], g[1] + i) >> 8); sdPut(p + 1, reg(g[0], g[1] + i)); }
                    else put(g[0], g[1] + i, sdGet(p) << 8 | sdGet(p + 1));
                    p += 2;
                }
            }
        }
    }

    /** Counter record k (1..4) = 16 bytes at R[4100 + 8(k-1)], kept on the card after a marker byte. */
    private void saveCounterRecord(int k) {
        if (k < 1 || k > 4) return;
        int p = SD_COUNTERS + 17 * (k - 1);
        sdPut(p, 1);
        for (int i = 0; i < 8; i++) {
            int v = reg('R', 4100 + 8 * (k - 1) + i);
            sdPut(p + 1 + 2 * i, v >> 8);
            sdPut(p + 2 + 2 * i, v);
        }
    }

    private void startMarking() {
        int fields;
        int d94 = reg('D', 94);
        if (reg('D', 11) != 0) fields = -1;                             // an alarm blocks the start
        else if (d94 == 999) fields = reg('R', 9999);                   // PC mode: the current file
        else if (d94 >= 1 && d94 <= 256) fields = fieldCountOnCard(d94 - 1);
        else fields = 0;
        if (fields < 1 || fields > 51) {
            if (fields >= 0) put('D', 11, 11);                          // alarm 11: no file
            put('D', 91, 0);
            return;
        }
        marking = true;
        markLeftNanos = markingMillis * 1_000_000L;
        lastTick = System.nanoTime();
        put('D', 91, 1);
    }

    /** @param result 0 = marked to the end, 1 = stopped */
    private void endMarking(int result) {
        marking = false;
        put('D', 91, 0);
        put('D', 19, result);
        if (result == 0) completedMarkings++;
    }

    // ------------------------------------------------------------------ API for tests

    /** Register value (16-bit for C/D/R/T, 32-bit for F/L; unset = 0). */
    public synchronized int get(char sector, int addr) { tick(); return reg(sector, addr); }

    /** Sets a register without side effects, e.g. an alarm code in D11. */
    public synchronized void set(char sector, int addr, int value) { put(sector, addr, value); }

    /** Bytes of the memory card. */
    public synchronized byte[] card(int addr, int len) {
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) r[i] = (byte) sdGet(addr + i);
        return r;
    }

    public synchronized boolean isMarking() { tick(); return marking; }

    public synchronized int completedMarkings() { tick(); return completedMarkings; }

    /** Running time of one marking (time held by C36 == 1 does not count). Default 2000 ms. */
    public synchronized void setMarkingMillis(long millis) { markingMillis = millis; }

    /**
     * Power cycle: registers go back to their start-up values, then the model number, D98, the
     * machine settings (slot 0) and the counter records are loaded from the card. The card stays.
     */
    public synchronized void restart() {
        seed();
        if (sdGet(SD_CONFIG) == 1) {
            int model = sdGet(SD_CONFIG + 4) << 8 | sdGet(SD_CONFIG + 5);
            put('R', 29, model);
            applyModel(model);
        }
        put('D', 98, sdGet(SD_CONFIG + 2) << 8 | sdGet(SD_CONFIG + 3));
        settings(0, false);
        for (int k = 0; k < 4; k++) {
            int p = SD_COUNTERS + 17 * k;
            if (sdGet(p) != 1) continue;
            for (int i = 0; i < 8; i++) put('R', 4100 + 8 * k + i, sdGet(p + 1 + 2 * i) << 8 | sdGet(p + 2 + 2 * i));
        }
    }

    // ------------------------------------------------------------------ transports

    /**
     * Listens for UDP on 127.0.0.1 (port 0 = any free port) on a daemon thread and returns the
     * bound port. Each request datagram gets one reply datagram of exact size, sent from this
     * socket to the sender's address and port.
     */
    public synchronized int startUdp(int port) throws IOException {
        if (udp != null) throw new IllegalStateException("UDP already started");
        DatagramSocket s = new DatagramSocket(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), port));
        udp = s;
        Thread t = new Thread(() -> {
            byte[] buf = new byte[65536];
            while (!closed) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    s.receive(p);
                } catch (IOException e) {
                    if (closed || s.isClosed()) return;
                    continue;
                }
                byte[] reply = handle(Arrays.copyOfRange(buf, p.getOffset(), p.getOffset() + p.getLength()));
                try {
                    s.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
                } catch (IOException e) {
                    if (closed || s.isClosed()) return;
                    log("UDP send failed: " + e);
                }
            }
        }, "machine-udp-" + s.getLocalPort());
        t.setDaemon(true);
        t.start();
        return s.getLocalPort();
    }

    /**
     * Serves requests from {@code in} and writes replies to {@code out} on a daemon thread (until
     * {@link #close()} or a read error). Frames may arrive split or back to back. {@code in} is
     * polled through {@code available()} so the thread never blocks in a read (Robolectric's
     * pipes break if a blocked reader's peer thread dies); it must therefore implement
     * {@code available()}. Nothing but whole replies is ever written; bytes outside a frame are
     * dropped without a reply.
     */
    public Thread serve(InputStream in, OutputStream out) {
        Thread t = new Thread(() -> new Session(in, out).run(), "machine-stream");
        t.setDaemon(true);
        t.start();
        return t;
    }

    private final class Session {
        final InputStream in;
        final OutputStream out;
        byte[] buf = new byte[4096];
        int n;
        long lastByte = System.nanoTime();

        Session(InputStream in, OutputStream out) { this.in = in; this.out = out; }

        void run() {
            try {
                while (!closed) {
                    int avail = in.available();
                    if (avail <= 0) {
                        if (n > 0 && System.nanoTime() - lastByte > STALL_NANOS) stalled();
                        Thread.sleep(2);
                        continue;
                    }
                    if (n + avail > buf.length) buf = Arrays.copyOf(buf, Math.max(buf.length * 2, n + avail));
                    int r = in.read(buf, n, avail);
                    if (r < 0) return;
                    n += r;
                    lastByte = System.nanoTime();
                    parse();
                }
            } catch (IOException | InterruptedException e) {
                if (!closed) log("stream ended: " + e);
            }
        }

        /** A frame stuck half-way for a second is dropped (with a NACK if its header came). */
        void stalled() {
            if (n >= 6 && header(0)) reply(nack(buf[5] & 0xFF, ERR_SIZE, "incomplete frame"));
            n = 0;
        }

        boolean header(int i) { return buf[i] == SYN && buf[i + 1] == SYN && buf[i + 2] == SYN && buf[i + 3] == STX; }

        void drop(int k) {
            System.arraycopy(buf, k, buf, 0, n - k);
            n -= k;
        }

        void parse() {
            while (true) {
                int s = 0;
                while (s + 4 <= n && !header(s)) s++;
                if (s + 4 > n) { drop(Math.max(0, n - 3)); return; }   // keep a possible header start
                drop(s);
                if (n < 8) return;
                int len = u16(buf, 6);
                if (len > MAX_BODY) { reply(nack(buf[5] & 0xFF, ERR_SIZE, "length " + len)); drop(1); continue; }
                if (n < len + 10) return;
                int err = checkFrame(buf, len + 10);
                if (err != 0) { reply(nack(buf[5] & 0xFF, err, "broken frame")); drop(1); continue; }
                byte[] r = handle(Arrays.copyOf(buf, len + 10));
                drop(len + 10);
                reply(r);
            }
        }

        void reply(byte[] r) {
            try {
                out.write(r);
                out.flush();
            } catch (IOException e) {
                log("stream write failed: " + e);
            }
        }
    }

    /** Stops the transports (stream threads end within a few ms; the streams are left open). */
    @Override
    public synchronized void close() {
        closed = true;
        if (udp != null) udp.close();
    }

    private static void log(String s) { System.err.println("[machine] " + s); }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java machine.MachineStandIn <port> [markingMillis]");
            System.exit(2);
        }
        MachineStandIn m = new MachineStandIn();
        if (args.length > 1) m.setMarkingMillis(Long.parseLong(args[1]));
        int port = m.startUdp(Integer.parseInt(args[0]));
        System.out.println("machine stand-in listening on udp 127.0.0.1:" + port);
        System.out.flush();
        Thread.currentThread().join();
    }
}
