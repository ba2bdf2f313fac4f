// Stand-in replacement for the trading server that can't be had (loopback only, for development
// and tests of the J2ME client). This file: the instruments, a seeded random walk of quotes with
// its tick history (seeded backwards over the past days at start-up), chart bars built from that
// history, and the news items read from news.txt.
package stubs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

final class Market {

    /** One instrument; prices are kept as whole points (price = points × 10^-digits). */
    static final class Instrument {
        final int code;
        final String name;
        final int digits;
        final int lotSize;
        final int cross;
        final int crossMode;
        final long base;
        final int volatility;
        final int spread;
        long bid;
        long prevBid;
        final List<Tick> ticks = new ArrayList<Tick>();
        long seq;
        long day = Long.MIN_VALUE, dayHigh, dayLow;   // bid range since local midnight

        Instrument(int code, String name, int digits, long base, int volatility, int spread, int lotSize, int cross,
                   int crossMode) {
            this.code = code;
            this.name = name;
            this.digits = digits;
            this.base = base;
            this.volatility = volatility;
            this.spread = spread;
            this.lotSize = lotSize;
            this.cross = cross;
            this.crossMode = crossMode;
        }

        long ask() {
            return bid + spread;
        }

        void store(long time, long bidPoints) {
            ticks.add(new Tick(time, bidPoints, bidPoints + spread, ++seq));
            long d = Math.floorDiv(time + TimeZone.getDefault().getOffset(time), 86400000L);
            if (d != day) {
                day = d;
                dayHigh = dayLow = bidPoints;
            }
            dayHigh = Math.max(dayHigh, bidPoints);
            dayLow = Math.min(dayLow, bidPoints);
        }

        String price(long points) {
            return BigDecimal.valueOf(points, digits).toPlainString();
        }

        BigDecimal value(long points) {
            return BigDecimal.valueOf(points, digits);
        }

        String pointSize() {
            return BigDecimal.valueOf(1, digits).toPlainString();
        }

        /** Price text → points, or null when it is not a number. */
        Long toPoints(String s) {
            BigDecimal d = Market.dec(s);
            return d == null ? null : d.movePointRight(digits).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
        }
    }

    static final class Tick {
        final long time;
        final long bid;
        final long ask;
        final long seq;

        Tick(long time, long bid, long ask, long seq) {
            this.time = time;
            this.bid = bid;
            this.ask = ask;
            this.seq = seq;
        }
    }

    static final class News {
        final int id;
        final String time;
        final String title;
        final String body;

        News(int id, String time, String title, String body) {
            this.id = id;
            this.time = time;
            this.title = title;
            this.body = body;
        }
    }

    /** Instrument codes in the client's order (Config.codeValues). */
    final List<Instrument> instruments = new ArrayList<Instrument>();
    final List<News> news = new ArrayList<News>();
    private final Random random;
    private static final int MAX_TICKS = 60000;

    Market(long seed) {
        random = new Random(seed);
        add(10, "usd/chf", 4, 12500, 4, 3, 100000, 10, 1);
        add(11, "eur/usd", 4, 13100, 4, 2, 100000, 0, 0);
        add(12, "usd/jpy", 2, 11850, 4, 3, 100000, 12, 1);
        add(15, "gbp/usd", 4, 19600, 5, 3, 100000, 0, 0);
        add(16, "gbp/chf", 4, 24500, 6, 5, 100000, 10, 1);
        add(17, "gbp/jpy", 2, 23200, 7, 5, 100000, 12, 1);
        add(18, "eur/jpy", 2, 15500, 6, 4, 100000, 12, 1);
        add(19, "eur/chf", 4, 16300, 3, 3, 100000, 10, 1);
        add(20, "eur/gbp", 4, 6700, 3, 2, 100000, 15, 0);
        add(21, "indu", 2, 1250000, 800, 300, 10, 0, 0);
        add(22, "nasdc", 2, 180000, 150, 100, 20, 0, 0);
        add(23, "sp5000", 2, 140000, 100, 50, 50, 0, 0);
        add(24, "aud/usd", 4, 7800, 3, 3, 100000, 0, 0);
        add(25, "usd/cad", 4, 11600, 4, 3, 100000, 25, 1);
        seedHistory();
        loadNews();
    }

    private void add(int code, String name, int digits, long base, int vol, int spread, int lot, int cross, int mode) {
        Instrument in = new Instrument(code, name, digits, base, vol, spread, lot, cross, mode);
        in.bid = base;
        in.prevBid = base;
        instruments.add(in);
    }

    Instrument get(int code) {
        for (Instrument in : instruments) {
            if (in.code == code) {
                return in;
            }
        }
        return null;
    }

    Instrument get(String code) {
        Integer c = Market.integer(code);
        return c == null ? null : get(c.intValue());
    }

    /** One random-walk step, kept within ±15% of the base price. */
    private long step(Instrument in, long price, int sign) {
        long d = random.nextInt(2 * in.volatility + 1) - in.volatility;
        long next = price + sign * d;
        if (next > in.base * 115 / 100 || next < in.base * 85 / 100 || next <= 10L * in.spread) {
            next = price - sign * d;
        }
        return next;
    }

    /**
     * Runs the walk backwards from today's price: ticks 10-20 s apart over the last three hours,
     * then 5-15 min apart over the 30 days before.
     */
    private void seedHistory() {
        long now = System.currentTimeMillis();
        for (Instrument in : instruments) {
            List<Tick> back = new ArrayList<Tick>();
            long t = now;
            long p = in.bid;
            long start3h = now - 3 * 3600 * 1000L;
            long start30d = now - 30 * 86400 * 1000L;
            while (t > start30d) {
                back.add(new Tick(t, p, p + in.spread, 0));
                t -= t > start3h ? 10000 + random.nextInt(10000) : 300000 + random.nextInt(600000);
                p = step(in, p, -1);
            }
            Collections.reverse(back);
            for (Tick k : back) {
                in.store(k.time, k.bid);
            }
        }
    }

    /** Moves every instrument one step and stores the ticks (called for each quote request). */
    void tick() {
        long now = System.currentTimeMillis();
        for (Instrument in : instruments) {
            in.prevBid = in.bid;
            in.bid = step(in, in.bid, 1);
            if (in.ticks.size() > MAX_TICKS) {
                in.ticks.subList(0, MAX_TICKS / 6).clear();
            }
            in.store(now, in.bid);
        }
    }

    private static final long[] PERIOD_SECONDS = {0, 0, 60, 300, 900, 1800, 3600, 86400, 14400};

    /**
     * Bars for key 113: period code 1 = ticks, 2 M1, 3 M5, 4 M15, 5 M30, 6 H1, 7 D1, 8 H4.
     * Col 0 is a numeric label (tick number, or the bar start in minutes of local time), so the
     * cursor "0" gives the latest 300 bars and any other cursor the bar with that label and newer.
     * Cols 2..5: open, close, low, high for bars; ask, bid, bid, ask for ticks (protocol.md).
     */
    Wire.Table bars(String period, String code, String cursor) {
        Wire.Table t = new Wire.Table("ID", "TIME", "OPEN", "CLOSE", "LOW", "HIGH");
        Integer pc = integer(period);
        Instrument in = get(code);
        if (pc == null || pc < 1 || pc > 8 || in == null) {
            return t;
        }
        Long from = longValue(cursor);
        if (from == null || from == 0) {
            from = Long.MIN_VALUE;
        }
        List<String[]> rows = new ArrayList<String[]>();
        if (pc == 1) {
            for (Tick k : in.ticks) {
                if (k.seq >= from) {
                    rows.add(new String[]{Long.toString(k.seq), formatTime(k.time), in.price(k.ask), in.price(k.bid),
                            in.price(k.bid), in.price(k.ask)});
                }
            }
        } else {
            long p = PERIOD_SECONDS[pc] * 1000L;
            TimeZone tz = TimeZone.getDefault();
            long label = Long.MIN_VALUE;
            long open = 0, close = 0, low = 0, high = 0, start = 0;
            for (Tick k : in.ticks) {
                long local = k.time + tz.getOffset(k.time);
                long s = Math.floorDiv(local, p) * p;
                long l = s / 60000L;
                if (l < from) {
                    continue;
                }
                if (l != label) {
                    if (label != Long.MIN_VALUE) {
                        rows.add(bar(in, label, start, open, close, low, high));
                    }
                    label = l;
                    start = s;
                    open = low = high = k.bid;
                }
                close = k.bid;
                low = Math.min(low, k.bid);
                high = Math.max(high, k.bid);
            }
            if (label != Long.MIN_VALUE) {
                rows.add(bar(in, label, start, open, close, low, high));
            }
        }
        for (String[] r : rows.subList(Math.max(0, rows.size() - 300), rows.size())) {
            t.row((Object[]) r);
        }
        return t;
    }

    private static String[] bar(Instrument in, long label, long localStart, long o, long c, long lo, long hi) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new String[]{Long.toString(label), f.format(new Date(localStart)), in.price(o), in.price(c), in.price(lo),
                in.price(hi)};
    }

    /** Reads news.txt: "id|YYYY-MM-DD HH:MM:SS|title" then body lines, items separated by blank lines. */
    private void loadNews() {
        InputStream s = Market.class.getResourceAsStream("/news.txt");
        if (s == null) {
            return;
        }
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(s, "UTF-8"));
            String head = null;
            StringBuilder body = new StringBuilder();
            String line;
            while (true) {
                line = r.readLine();
                if (line != null && line.startsWith("#")) {
                    continue;
                }
                if (line == null || line.trim().isEmpty()) {
                    if (head != null) {
                        String[] h = head.split("\\|", 3);
                        news.add(new News(Integer.parseInt(h[0].trim()), h[1].trim(), h[2].trim(), body.toString().trim()));
                    }
                    head = null;
                    body.setLength(0);
                    if (line == null) {
                        break;
                    }
                } else if (head == null) {
                    head = line;
                } else {
                    body.append(line.trim()).append(' ');
                }
            }
            r.close();
        } catch (Exception e) {
            throw new IllegalStateException("news.txt: " + e, e);
        }
    }

    // ---- small helpers shared with Broker ----

    static String formatTime(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    /** "YYYY-MM-DD HH:MM:SS" → ms, or null when it is not a valid date and time. */
    static Long parseTime(String s) {
        if (s == null) {
            return null;
        }
        s = s.trim();
        if (s.length() != 19) {
            return null;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setLenient(false);
        try {
            return f.parse(s).getTime();
        } catch (ParseException e) {
            return null;
        }
    }

    static Integer integer(String s) {
        try {
            return Integer.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static Long longValue(String s) {
        try {
            return Long.valueOf(s.trim());
        } catch (Exception e) {
            return null;
        }
    }

    static BigDecimal dec(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
