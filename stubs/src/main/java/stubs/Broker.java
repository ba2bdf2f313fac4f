// Stand-in replacement for the trading server that can't be had (loopback only, for development
// and tests of the J2ME client). This file: the in-memory accounts, positions, pending orders,
// price offers and histories, and one handler per request key (shared/protocol.md §3).
// All calls come in through handle(), which is synchronized, so the state needs no other locking.
package stubs;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Broker {

    static final int MIN_DISTANCE = 3;          // points between market and a stop, limit or order
    static final long OFFER_MS = 10000;         // a re-quote or RFQ offer is good for 10 s
    static final int LEVERAGE = 100;
    static final BigDecimal DEMO_START = new BigDecimal("10000.00");
    static final String NO_EXPIRY_POSITION = "1998-05-32 00:00:00";
    static final String NO_EXPIRY_ORDER = "1998-05-22 00:00:00";

    /** One client connection; it is logged in once account is set. */
    static final class Session {
        Account account;
    }

    static final class Account {
        String login, password, number;
        boolean demo, contest;
        String lastName = "", firstName = "", middleName = "", mail = "", phone = "", country = "", region = "",
                city = "", address = "", birth = "", passSeries = "", passNumber = "", passIssuer = "", passDate = "";
        String bank = "", bik = "", bankAccount = "", corrAccount = "", inn = "", recipient = "";
        BigDecimal balance = BigDecimal.ZERO.setScale(2);
        int rev = 1;
        final List<Move> moves = new ArrayList<Move>();
        final List<Position> positions = new ArrayList<Position>();
        final List<Closed> closed = new ArrayList<Closed>();
        final List<Order> orders = new ArrayList<Order>();
        final List<Hist> history = new ArrayList<Hist>();
        final Map<Integer, Offer> offers = new LinkedHashMap<Integer, Offer>();
    }

    static final class Move {
        long time;
        BigDecimal amount;
        String text;
    }

    static final class Position {
        int ticket, lots, group;
        Market.Instrument in;
        boolean buy, active = true, actAbove, trailing;
        long open, stop, limit, trailDist, trail, act, expiry, time;
        String reason;
    }

    static final class Closed {
        Position p;
        long price, time;
        BigDecimal profit;
        String reason;
    }

    static final class Order {
        int no, lots, group, flags;
        Market.Instrument in;
        boolean buy, above, active = true, actAbove;
        long price, dist, stop, limit, act, expiry, time;
        Hist h;
    }

    /** One line of the order history (key 79). */
    static final class Hist {
        int no, type, result, lots, deal, flags, group;
        Market.Instrument in;
        Boolean buy;
        long reqTime, execTime, validUntil;
        String price = "", tradePrice = "", market = "", stop = "-", limit = "-", status = "", reason = "";
    }

    /** A price offered to the client: a re-quote of a market open/close, or an RFQ answer. */
    static final class Offer {
        static final int OPEN = 0, CLOSE = 1, RFQ = 2;
        int id, kind, lots, ticket, flags, group;
        Market.Instrument in;
        boolean buy, active = true, done;
        long price, ask, bid, stop, limit, act, expiry, time;
        Hist h;
    }

    private final Market market;
    private final List<Account> accounts = new ArrayList<Account>();
    private int nextDemo = 100001;
    private int nextReal = 500001;
    private int nextNo = 1001;

    Broker(Market market) {
        this.market = market;
    }

    synchronized Wire.Table handle(Session s, Wire.Request r) {
        switch (r.key) {
            case 6: return login(s, r);
            case 7: return instruments();
            case 92: return registerDemo(r);
            case 112: return registerReal(r);
            case 80: return new Wire.Table("LOGIN", "ACCOUNT");           // layout of 80 is unknown: refused
            case 54:
            case 117: return requisites(s.account);
            case 46: return deposit(s.account, r.f(1));
            case 47: return withdraw(s.account, r.f(1));
            case 68: return quotes(s.account);
            case 113: return market.bars(r.f(0), r.f(1), r.f(2));
            case 21:
            case 84: return newsList(r.f(0));
            case 22: return newsBody(r.f(0));
            case 127: return order(s.account, r);
            case 89: return acceptOffer(s.account, r.f(1));
            case 128: return rfq(s.account, r);
            case 111: return dealRfq(s.account, r.f(1), r.f(2));
            case 122: return positions(s.account);
            case 129: return setStops(s.account, r);
            case 119: return orders(s.account);
            case 131: return modifyOrder(s.account, r);
            case 121: return cancelOrder(s.account, r.f(1));
            case 73: return closedList(s.account, r.f(2), r.f(3));
            case 79: return historyList(s.account, r.f(2), r.f(3));
            case 125: return aggregate(s.account, r.f(1), r.f(2));
            case 133: return accountState(s.account, r.f(1), r.f(2));
            case 60:
            case 118:
            case 124: return new Wire.Table("R").row("0");
            default: return new Wire.Table("R");
        }
    }

    // ---------------------------------------------------------------- accounts

    private Account find(String login) {
        for (Account a : accounts) {
            if (a.login.equals(login)) {
                return a;
            }
        }
        return null;
    }

    private Wire.Table login(Session s, Wire.Request r) {
        Account a = find(r.f(0));
        if (a == null || !a.password.equals(r.f(1))) {
            s.account = null;
            return new Wire.Table("LOGIN");
        }
        s.account = a;
        return new Wire.Table("LOGIN", "ACCOUNT", "FLAGS").row(a.login, a.number, "16");
    }

    private Account newAccount(String login, String password, boolean demo) {
        if (login.trim().isEmpty() || password.trim().isEmpty() || find(login) != null) {
            return null;
        }
        Account a = new Account();
        a.login = login;
        a.password = password;
        a.demo = demo;
        a.number = Integer.toString(demo ? nextDemo++ : nextReal++);
        accounts.add(a);
        return a;
    }

    /** Key 92: login, password, mail, first name, last name, country|bcode, contest 1/0. */
    private Wire.Table registerDemo(Wire.Request r) {
        Wire.Table t = new Wire.Table("LOGIN", "ACCOUNT");
        Account a = newAccount(r.f(0), r.f(1), true);
        if (a == null) {
            return t;
        }
        a.mail = r.f(2);
        a.firstName = r.f(3);
        a.lastName = r.f(4);
        a.country = beforeBar(r.f(5));
        a.contest = "1".equals(r.f(6).trim());
        move(a, DEMO_START, "Начальный депозит");
        return t.row(a.login, a.number);
    }

    /** Key 112: the 31 slots of TradeClient.sendRealRegistration (protocol.md §3.1). */
    private Wire.Table registerReal(Wire.Request r) {
        Wire.Table t = new Wire.Table("LOGIN", "ACCOUNT");
        Account a = newAccount(r.f(22), r.f(23), false);
        if (a == null) {
            return t;
        }
        a.birth = r.f(2);
        a.passSeries = r.f(3);
        a.passNumber = r.f(4);
        a.passIssuer = r.f(5);
        a.passDate = r.f(6);
        a.bank = r.f(11);
        a.bik = r.f(12);
        a.corrAccount = r.f(13);
        a.bankAccount = r.f(14);
        a.inn = r.f(15);
        a.recipient = r.f(16).replace("\r\n", ", ");
        a.address = r.f(18);
        a.city = beforeBar(r.f(19));
        a.region = r.f(20);
        a.country = r.f(21);
        a.firstName = r.f(25);
        a.middleName = r.f(26);
        a.lastName = r.f(27);
        a.phone = r.f(28);
        a.mail = r.f(29);
        return t.row(a.login, a.number);
    }

    private static String beforeBar(String s) {
        int i = s.indexOf('|');
        return i < 0 ? s : s.substring(0, i);
    }

    /** Keys 117/54: one row, 22 columns; 16..21 = bank, BIK, account, corr. account, INN, recipient. */
    private Wire.Table requisites(Account a) {
        Wire.Table t = new Wire.Table("LOGIN", "ACCOUNT", "LASTNAME", "FIRSTNAME", "MIDDLENAME", "BIRTH", "PASSSER",
                "PASSNUM", "PASSPROV", "PASSDATE", "COUNTRY", "REGION", "CITY", "ADDRESS", "PHONE", "MAIL", "BANK", "BIK",
                "SCHET", "KOR", "INN", "RECIPIENT");
        if (a == null) {
            return t;
        }
        return t.row(a.login, a.number, a.lastName, a.firstName, a.middleName, a.birth, a.passSeries, a.passNumber,
                a.passIssuer, a.passDate, a.country, a.region, a.city, a.address, a.phone, a.mail, a.bank, a.bik,
                a.bankAccount, a.corrAccount, a.inn, a.recipient.isEmpty() ? "" : "Получатель: " + a.recipient);
    }

    private void move(Account a, BigDecimal amount, String text) {
        Move m = new Move();
        m.time = System.currentTimeMillis();
        m.amount = amount.setScale(2, RoundingMode.HALF_UP);
        m.text = text;
        a.moves.add(m);
        a.balance = a.balance.add(m.amount);
        a.rev++;
    }

    /** Key 46: 0 OK, -3 not allowed (not logged in or a bad sum), -4 contest account. */
    private Wire.Table deposit(Account a, String sum) {
        Wire.Table t = new Wire.Table("RESULT");
        BigDecimal v = Market.dec(sum);
        if (a == null || v == null || v.signum() <= 0) {
            return t.row("-3");
        }
        if (a.contest) {
            return t.row("-4");
        }
        move(a, v, "Зачисление");
        return t.row("0");
    }

    /** Key 47: 0 OK, -6 invalid sum, -1 open positions exist, -2 insufficient funds, -3 not allowed. */
    private Wire.Table withdraw(Account a, String sum) {
        Wire.Table t = new Wire.Table("RESULT");
        BigDecimal v = Market.dec(sum);
        if (a == null) {
            return t.row("-3");
        }
        if (v == null || v.signum() <= 0) {
            return t.row("-6");
        }
        if (!a.positions.isEmpty()) {
            return t.row("-1");
        }
        if (v.compareTo(a.balance) > 0) {
            return t.row("-2");
        }
        move(a, v.negate(), "Списание");
        return t.row("0");
    }

    // ---------------------------------------------------------------- market data

    /** Key 7: code, name, point size, lot size, digits, cross code, spread, leverage, cross mode. */
    private Wire.Table instruments() {
        Wire.Table t = new Wire.Table("CODE", "NAME", "POINT", "LOT", "DIGITS", "CROSS", "SPREAD", "LEVERAGE", "MODE");
        for (Market.Instrument in : market.instruments) {
            t.row(in.code, in.name, in.pointSize(), in.lotSize, in.digits, in.cross, in.spread, LEVERAGE, in.crossMode);
        }
        return t;
    }

    /**
     * Key 68: moves the walk one step, applies it to every account's positions and orders, then
     * answers code, bid, ask, day high, day low, time, change, name, spread, tick no., and in col 10
     * a text that changes whenever this session's account changes.
     */
    private Wire.Table quotes(Account a) {
        market.tick();
        long now = System.currentTimeMillis();
        for (Account x : accounts) {
            process(x, now);
        }
        String rev = a == null ? "0" : "R" + a.rev;
        Wire.Table t = new Wire.Table("CODE", "BID", "ASK", "HIGH", "LOW", "TIME", "CHANGE", "NAME", "SPREAD", "TICK",
                "STATE");
        for (Market.Instrument in : market.instruments) {
            t.row(in.code, in.price(in.bid), in.price(in.ask()), in.price(in.dayHigh), in.price(in.dayLow),
                    Market.formatTime(now),
                    in.bid - in.prevBid, in.name, in.spread, in.seq, rev);
        }
        return t;
    }

    /** Keys 21/84: news with id ≥ the one asked for, ascending (the latest 20 at most). */
    private Wire.Table newsList(String from) {
        Integer f = Market.integer(from);
        int min = f == null ? 0 : f;
        List<Market.News> list = new ArrayList<Market.News>();
        for (Market.News n : market.news) {
            if (n.id >= min) {
                list.add(n);
            }
        }
        java.util.Collections.sort(list, (x, y) -> Integer.compare(x.id, y.id));
        Wire.Table t = new Wire.Table("ID", "TITLE", "BODY", "TIME");
        for (Market.News n : list.subList(Math.max(0, list.size() - 20), list.size())) {
            t.row(n.id, n.title, n.body.isEmpty() ? "0" : "1", n.time);
        }
        return t;
    }

    /** Key 22: the body of one news item in 100-char chunks: news id, chunk no., text. */
    private Wire.Table newsBody(String id) {
        Wire.Table t = new Wire.Table("ID", "PART", "TEXT");
        Integer n = Market.integer(id);
        for (Market.News x : market.news) {
            if (n != null && x.id == n) {
                for (int i = 0, k = 1; i < x.body.length(); i += 100, k++) {
                    t.row(x.id, k, x.body.substring(i, Math.min(x.body.length(), i + 100)));
                }
            }
        }
        return t.sameWidth(101, 2);
    }

    // ---------------------------------------------------------------- money

    private BigDecimal convert(BigDecimal amount, Market.Instrument in) {
        if (in.cross != 0) {
            Market.Instrument x = market.get(in.cross);
            BigDecimal rate = x.value(x.ask());
            amount = in.crossMode == 0 ? amount.multiply(rate) : amount.divide(rate, 10, RoundingMode.HALF_UP);
        }
        return amount.setScale(2, RoundingMode.HALF_UP);
    }

    /** (close − open) × lots × lot size for a buy, the reverse for a sell, in account money. */
    private BigDecimal profit(Position p, long close) {
        long diff = p.buy ? close - p.open : p.open - close;
        return convert(BigDecimal.valueOf(diff, p.in.digits).multiply(BigDecimal.valueOf((long) p.lots * p.in.lotSize)),
                p.in);
    }

    private BigDecimal margin(Market.Instrument in, int lots, long price) {
        BigDecimal v = convert(in.value(price).multiply(BigDecimal.valueOf((long) lots * in.lotSize)), in);
        return v.divide(BigDecimal.valueOf(LEVERAGE), 2, RoundingMode.HALF_UP);
    }

    private static long closePrice(Position p) {
        return p.buy ? p.in.bid : p.in.ask();
    }

    private BigDecimal openProfit(Account a) {
        BigDecimal s = BigDecimal.ZERO.setScale(2);
        for (Position p : a.positions) {
            s = s.add(profit(p, closePrice(p)));
        }
        return s;
    }

    private BigDecimal usedMargin(Account a) {
        BigDecimal s = BigDecimal.ZERO.setScale(2);
        for (Position p : a.positions) {
            s = s.add(margin(p.in, p.lots, p.open));
        }
        return s;
    }

    private boolean canAfford(Account a, Market.Instrument in, int lots, long price) {
        BigDecimal free = a.balance.add(openProfit(a)).subtract(usedMargin(a));
        return margin(in, lots, price).compareTo(free) <= 0;
    }

    // ---------------------------------------------------------------- positions and orders

    private Position open(Account a, Market.Instrument in, boolean buy, int lots, long price, String reason) {
        Position p = new Position();
        p.ticket = nextNo++;
        p.in = in;
        p.buy = buy;
        p.lots = lots;
        p.open = price;
        p.time = System.currentTimeMillis();
        p.reason = reason;
        a.positions.add(p);
        a.rev++;
        return p;
    }

    /**
     * Opens the position an offer describes at the given price. Its stop and limit are distances
     * in points from that price (bit 1 of the flags = trailing stop); the offer's history line is
     * marked executed.
     */
    private Position openFromOffer(Account a, Offer f, long price, String reason) {
        Position p = open(a, f.in, f.buy, f.lots, price, reason);
        long sign = f.buy ? 1 : -1;
        p.limit = f.limit > 0 ? price + sign * f.limit : 0;
        if ((f.flags & 2) != 0 && f.stop > 0) {
            p.trailing = true;
            p.trailDist = f.stop;
            p.trail = price - sign * f.stop;
        } else {
            p.stop = f.stop > 0 ? price - sign * f.stop : 0;
        }
        p.expiry = f.expiry;
        p.group = f.group;
        p.active = f.active;
        p.act = f.act;
        p.actAbove = p.act > closePrice(p);
        executed(f.h, f.in.price(price), p.ticket);
        f.h.stop = p.trailing ? Long.toString(p.trailDist) : p.stop > 0 ? f.in.price(p.stop) : "-";
        f.h.limit = p.limit > 0 ? f.in.price(p.limit) : "-";
        f.h.flags = f.flags;
        f.h.group = f.group;
        return p;
    }

    private void close(Account a, Position p, long price, String reason) {
        Closed c = new Closed();
        c.p = p;
        c.price = price;
        c.time = System.currentTimeMillis();
        c.profit = profit(p, price);
        c.reason = reason;
        a.positions.remove(p);
        a.closed.add(c);
        a.balance = a.balance.add(c.profit);
        a.rev++;
    }

    /** Applies stops, limits, trailing stops, pending-order fills and expiries after a quote move. */
    private void process(Account a, long now) {
        for (Position p : new ArrayList<Position>(a.positions)) {
            long px = closePrice(p);
            if (p.expiry > 0 && now >= p.expiry) {
                p.stop = p.limit = p.trail = p.trailDist = p.expiry = 0;
                p.trailing = false;
                a.rev++;
            }
            if (!p.active) {
                if (p.act > 0 && (p.actAbove ? px >= p.act : px <= p.act)) {
                    p.active = true;
                    a.rev++;
                } else {
                    continue;
                }
            }
            if (p.trailing) {
                long cand = p.buy ? px - p.trailDist : px + p.trailDist;
                if (p.trail == 0 || (p.buy ? cand > p.trail : cand < p.trail)) {
                    p.trail = cand;
                }
                if (p.buy ? px <= p.trail : px >= p.trail) {
                    close(a, p, p.trail, "Трейлинг-стоп");
                    continue;
                }
            } else if (p.stop > 0 && (p.buy ? px <= p.stop : px >= p.stop)) {
                close(a, p, p.stop, "Стоп");
                continue;
            }
            if (p.limit > 0 && (p.buy ? px >= p.limit : px <= p.limit)) {
                close(a, p, p.limit, "Лимит");
            }
        }
        for (Order o : new ArrayList<Order>(a.orders)) {
            long px = o.buy ? o.in.ask() : o.in.bid;
            if (o.expiry > 0 && now >= o.expiry) {
                a.orders.remove(o);
                o.h.status = "ИСТЁК";
                a.rev++;
                continue;
            }
            if (!o.active) {
                if (o.act > 0 && (o.actAbove ? px >= o.act : px <= o.act)) {
                    o.active = true;
                    a.rev++;
                } else {
                    continue;
                }
            }
            if ((o.flags & 1) != 0) {
                long cand = o.buy ? px + o.dist : px - o.dist;
                if (o.buy ? cand < o.price : cand > o.price) {
                    o.price = cand;
                }
            }
            if (o.above ? px >= o.price : px <= o.price) {
                a.orders.remove(o);
                Position p = open(a, o.in, o.buy, o.lots, o.price, "Ордер " + o.no);
                p.limit = o.limit;
                p.group = o.group;
                if ((o.flags & 2) != 0 && o.stop > 0) {
                    p.trailing = true;
                    p.trailDist = o.stop;
                    p.trail = p.buy ? o.price - o.stop : o.price + o.stop;
                } else {
                    p.stop = o.stop;
                }
                o.h.result = 10;
                o.h.execTime = now;
                o.h.tradePrice = o.in.price(o.price);
                o.h.deal = p.ticket;
                o.h.status = "ИСПОЛНЕН";
            }
        }
        for (Iterator<Offer> it = a.offers.values().iterator(); it.hasNext(); ) {
            Offer f = it.next();
            if (!f.done && now - f.time > OFFER_MS) {
                f.done = true;
                f.h.result = 15;
                f.h.status = "ВРЕМЯ ИСТЕКЛО";
                a.rev++;
            }
            if (now - f.time > 10 * 60000L) {
                it.remove();
            }
        }
    }

    private Hist hist(Account a, int type, Market.Instrument in, Boolean buy, int lots) {
        Hist h = new Hist();
        h.no = nextNo++;
        h.type = type;
        h.in = in;
        h.buy = buy;
        h.lots = lots;
        h.reqTime = System.currentTimeMillis();
        a.history.add(h);
        a.rev++;
        return h;
    }

    private static void executed(Hist h, String price, int deal) {
        h.result = 10;
        h.execTime = System.currentTimeMillis();
        h.tradePrice = price;
        h.deal = deal;
        h.status = "ИСПОЛНЕН";
    }

    private static Wire.Table result3(Object id, Object price, int code) {
        return new Wire.Table("ID", "PRICE", "RESULT").row(id, price, code);
    }

    private static Boolean side(String s) {
        s = s.trim();
        return "buy".equalsIgnoreCase(s) ? Boolean.TRUE : "sell".equalsIgnoreCase(s) ? Boolean.FALSE : null;
    }

    private static boolean wrongAccount(Account a, String field) {
        return a == null || (!field.trim().isEmpty() && !field.trim().equals(a.number));
    }

    /** Positive price text → points, otherwise 0 (= none). */
    private static long level(Market.Instrument in, String s) {
        Long v = in.toPoints(s);
        return v == null || v <= 0 ? 0 : v;
    }

    /** Positive whole number of points, otherwise 0. */
    private static long points(String s) {
        BigDecimal d = Market.dec(s);
        return d == null || d.signum() <= 0 ? 0 : d.setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** A valid future date and time, otherwise 0 (= none, e.g. '1998-05-22 00:00:00'). */
    private static long expiry(String s) {
        Long t = Market.parseTime(s);
        return t == null || t <= System.currentTimeMillis() ? 0 : t;
    }

    private static int group(String s) {
        Integer g = Market.integer(s);
        return g == null || g < 0 ? 0 : g;
    }

    /**
     * Key 127, fields: 0 account, 1 code, 2 'buy'/'sell', 3 price, 4 lots, 5 stop, 6 limit,
     * 7 order type (0 market open, 1 close ticket of field 8, 2 pending at the price of field 3),
     * 8 ticket, 9 expiry, 10 trailing flags, 11 group, 12 active, 13 activation price.
     * Reply [ticket/order/deal id, price, code].
     */
    private Wire.Table order(Account a, Wire.Request r) {
        if (wrongAccount(a, r.f(0))) {
            return result3("0", "0", -2);
        }
        String type = r.f(7).trim();
        if ("1".equals(type)) {
            return closeOrder(a, r);
        }
        Market.Instrument in = market.get(r.f(1));
        if (in == null) {
            return result3("0", "0", -3);
        }
        Integer lots = Market.integer(r.f(4));
        if (lots == null || lots <= 0) {
            return result3("0", "0", -2);
        }
        Boolean buy = side(r.f(2));
        if (buy == null) {
            return result3("0", "0", 0);
        }
        long market = buy ? in.ask() : in.bid;
        if ("0".equals(type)) {
            Hist h = hist(a, 0, in, buy, lots);
            h.price = r.f(3).trim();
            h.market = in.price(market);
            Offer f = offer(a, Offer.OPEN, in, buy, lots, h);
            f.price = market;
            f.stop = points(r.f(5));
            f.limit = points(r.f(6));
            f.expiry = expiry(r.f(9));
            f.flags = group(r.f(10));
            f.group = group(r.f(11));
            f.active = !"0".equals(r.f(12).trim());
            f.act = level(in, r.f(13));
            BigDecimal sent = Market.dec(r.f(3));
            if (sent == null || sent.compareTo(in.value(market)) != 0) {
                h.result = 2;
                h.status = "НОВАЯ ЦЕНА";
                return result3(f.id, in.price(market), 2);
            }
            a.offers.remove(f.id);
            if (!canAfford(a, in, lots, market)) {
                h.result = 13;
                h.status = "ОТКЛОНЁН";
                return result3("0", in.price(market), 13);
            }
            Position p = openFromOffer(a, f, market, "Рыночный");
            return result3(p.ticket, in.price(market), 10);
        }
        if ("2".equals(type)) {
            int flags = group(r.f(10));
            Order o = new Order();
            o.in = in;
            o.buy = buy;
            o.lots = lots;
            o.flags = flags;
            if ((flags & 1) != 0) {
                o.dist = points(r.f(3));
                if (o.dist < MIN_DISTANCE) {
                    return result3("0", r.f(3).trim(), 14);
                }
                o.price = buy ? market + o.dist : market - o.dist;
            } else {
                o.price = level(in, r.f(3));
                if (o.price == 0) {
                    return result3("0", "0", 0);
                }
                if (Math.abs(o.price - market) < MIN_DISTANCE) {
                    return result3("0", in.price(o.price), 14);
                }
            }
            o.above = (flags & 1) != 0 ? buy : o.price > market;
            if (!canAfford(a, in, lots, o.price)) {
                return result3("0", in.price(o.price), 13);
            }
            long sign = buy ? 1 : -1, stop = points(r.f(5)), limit = points(r.f(6));
            o.stop = (flags & 2) != 0 || stop == 0 ? stop : o.price - sign * stop;
            o.limit = limit == 0 ? 0 : o.price + sign * limit;
            o.expiry = expiry(r.f(9));
            o.group = group(r.f(11));
            o.active = !"0".equals(r.f(12).trim());
            o.act = level(in, r.f(13));
            o.actAbove = o.act > market;
            o.time = System.currentTimeMillis();
            Hist h = hist(a, 2, in, buy, lots);
            o.no = h.no;
            o.h = h;
            h.price = in.price(o.price);
            h.market = in.price(market);
            h.stop = o.stop == 0 ? "-" : (flags & 2) != 0 ? Long.toString(o.stop) : in.price(o.stop);
            h.limit = o.limit > 0 ? in.price(o.limit) : "-";
            h.flags = flags;
            h.group = o.group;
            h.validUntil = o.expiry;
            h.result = 1;
            h.status = "ПРИНЯТ";
            a.orders.add(o);
            return result3(o.no, in.price(o.price), 1);
        }
        return result3("0", "0", 0);
    }

    private Wire.Table closeOrder(Account a, Wire.Request r) {
        Position p = findPosition(a, r.f(8));
        if (p == null) {
            return result3(r.f(8).trim(), "0", -1);
        }
        long market = closePrice(p);
        Hist h = hist(a, 1, p.in, !p.buy, p.lots);
        h.price = r.f(3).trim();
        h.market = p.in.price(market);
        h.reason = "Закрытие позиции " + p.ticket;
        BigDecimal sent = Market.dec(r.f(3));
        if (sent == null || sent.compareTo(p.in.value(market)) != 0) {
            Offer f = offer(a, Offer.CLOSE, p.in, !p.buy, p.lots, h);
            f.ticket = p.ticket;
            f.price = market;
            h.result = 2;
            h.status = "НОВАЯ ЦЕНА";
            return result3(f.id, p.in.price(market), 2);
        }
        close(a, p, market, "Закрыта клиентом");
        executed(h, p.in.price(market), p.ticket);
        return result3(p.ticket, p.in.price(market), 10);
    }

    private static Position findPosition(Account a, String ticket) {
        Integer t = Market.integer(ticket);
        for (Position p : a.positions) {
            if (t != null && p.ticket == t) {
                return p;
            }
        }
        return null;
    }

    private static Order findOrder(Account a, String no) {
        Integer t = Market.integer(no);
        for (Order o : a.orders) {
            if (t != null && o.no == t) {
                return o;
            }
        }
        return null;
    }

    private Offer offer(Account a, int kind, Market.Instrument in, boolean buy, int lots, Hist h) {
        Offer f = new Offer();
        f.id = nextNo++;
        f.kind = kind;
        f.in = in;
        f.buy = buy;
        f.lots = lots;
        f.h = h;
        f.time = System.currentTimeMillis();
        a.offers.put(f.id, f);
        return f;
    }

    /** Takes a live offer of this account: null = no such deal; done/expired ones are marked. */
    private Offer take(Account a, String id, int... kinds) {
        Integer n = Market.integer(id);
        Offer f = a == null || n == null ? null : a.offers.get(n);
        if (f == null) {
            return null;
        }
        boolean kindOk = false;
        for (int k : kinds) {
            kindOk |= f.kind == k;
        }
        return kindOk ? f : null;
    }

    private boolean expired(Account a, Offer f) {
        if (f.done || System.currentTimeMillis() - f.time > OFFER_MS) {
            if (!f.done) {
                f.done = true;
                f.h.result = 15;
                f.h.status = "ВРЕМЯ ИСТЕКЛО";
                a.rev++;
            }
            return true;
        }
        f.done = true;
        return false;
    }

    /** Key 89 [account, deal id]: accept a re-quote. Reply [code, ticket, price]; 10, 15, 13 or -1. */
    private Wire.Table acceptOffer(Account a, String id) {
        Wire.Table t = new Wire.Table("RESULT", "TICKET", "PRICE");
        Offer f = take(a, id, Offer.OPEN, Offer.CLOSE);
        if (f == null) {
            return t.row(-1, "0", "0");
        }
        if (expired(a, f)) {
            return t.row(15, "0", f.in.price(f.price));
        }
        if (f.kind == Offer.CLOSE) {
            Position p = findPosition(a, Integer.toString(f.ticket));
            if (p == null) {
                f.h.result = -1;
                f.h.status = "ОТКЛОНЁН";
                return t.row(-1, "0", "0");
            }
            close(a, p, f.price, "Закрыта клиентом");
            executed(f.h, f.in.price(f.price), p.ticket);
            return t.row(10, p.ticket, f.in.price(f.price));
        }
        if (!canAfford(a, f.in, f.lots, f.price)) {
            f.h.result = 13;
            f.h.status = "ОТКЛОНЁН";
            return t.row(13, "0", f.in.price(f.price));
        }
        Position p = openFromOffer(a, f, f.price, "Рыночный");
        return t.row(10, p.ticket, f.in.price(f.price));
    }

    /**
     * Key 128 RFQ, fields: 0 account, 1 code, 2 lots, 3 stop distance (points, -1 none), 4 limit
     * distance, 5 type 4/5, 6 expiry, 7 trailing flags, 8 active, 9 activation price.
     * Reply [deal id, ask, bid]; on an error [0, code] (-3 instrument, -2 account or lots).
     */
    private Wire.Table rfq(Account a, Wire.Request r) {
        Wire.Table err = new Wire.Table("ID", "RESULT");
        if (wrongAccount(a, r.f(0))) {
            return err.row("0", -2);
        }
        Market.Instrument in = market.get(r.f(1));
        if (in == null) {
            return err.row("0", -3);
        }
        Integer lots = Market.integer(r.f(2));
        if (lots == null || lots <= 0) {
            return err.row("0", -2);
        }
        Integer type = Market.integer(r.f(5));
        Hist h = hist(a, type != null && type == 5 ? 5 : 4, in, null, lots);
        Offer f = offer(a, Offer.RFQ, in, true, lots, h);
        f.ask = in.ask();
        f.bid = in.bid;
        f.stop = points(r.f(3));
        f.limit = points(r.f(4));
        f.expiry = expiry(r.f(6));
        f.flags = group(r.f(7));
        f.active = !"0".equals(r.f(8).trim());
        f.act = level(in, r.f(9));
        h.price = in.price(f.bid);
        h.tradePrice = in.price(f.ask);
        h.stop = f.stop > 0 ? Long.toString(f.stop) : "-";
        h.limit = f.limit > 0 ? Long.toString(f.limit) : "-";
        h.flags = f.flags;
        h.validUntil = f.expiry;
        h.result = 2;
        h.status = "КОТИРОВКА";
        return new Wire.Table("ID", "ASK", "BID").row(f.id, in.price(f.ask), in.price(f.bid));
    }

    /** Key 111 [account, deal id, 'buy'/'sell']: deal at the RFQ price. Reply [code, ticket, price]. */
    private Wire.Table dealRfq(Account a, String id, String sideText) {
        Wire.Table t = new Wire.Table("RESULT", "TICKET", "PRICE");
        Offer f = take(a, id, Offer.RFQ);
        Boolean buy = side(sideText);
        if (f == null) {
            return t.row(15, "0", "0");
        }
        if (buy == null) {
            return t.row(0, "0", "0");
        }
        if (expired(a, f)) {
            return t.row(15, "0", "0");
        }
        long price = buy ? f.ask : f.bid;
        f.h.buy = buy;
        if (!canAfford(a, f.in, f.lots, price)) {
            f.h.result = 13;
            f.h.status = "ОТКЛОНЁН";
            return t.row(13, "0", f.in.price(price));
        }
        f.buy = buy;
        String quoted = f.h.tradePrice;
        Position p = openFromOffer(a, f, price, "Запрос цены");
        f.h.tradePrice = quoted;
        return t.row(10, p.ticket, f.in.price(price));
    }

    /** Key 122: open positions, 20 columns (see the column list in the report / protocol.md). */
    private Wire.Table positions(Account a) {
        Wire.Table t = new Wire.Table("TICKET", "PRICE", "ACTIVE", "INTEREST", "SIDE", "POINTS", "PROFIT", "CODE", "OPEN",
                "LOTS", "COMMISSION", "TIME", "REASON", "LIMIT", "STOP", "TRAILING", "EXPIRY", "GROUP", "TRAILPRICE",
                "ACTPRICE");
        if (a == null) {
            return t;
        }
        for (Position p : a.positions) {
            long px = closePrice(p);
            Market.Instrument in = p.in;
            t.row(p.ticket, in.price(px), p.active ? 1 : 4, "0.00", p.buy ? 1 : 0, p.buy ? px - p.open : p.open - px,
                    profit(p, px).toPlainString(), in.code, in.price(p.open), p.lots, "0.00", Market.formatTime(p.time),
                    p.reason, p.limit > 0 ? in.price(p.limit) : "0",
                    p.trailing ? Long.toString(p.trailDist) : p.stop > 0 ? in.price(p.stop) : "0", p.trailing ? 2 : 0,
                    p.expiry > 0 ? Market.formatTime(p.expiry) : NO_EXPIRY_POSITION, p.group,
                    p.trailing ? in.price(p.trail) : "", p.act > 0 ? in.price(p.act) : "0");
        }
        return t;
    }

    /**
     * Key 129, fields: 0 account, 1 ticket, 2 stop (price; distance in points when trailing),
     * 3 limit, 4 expiry, 5 trailing flags (bit 1 = trailing stop), 6 active 1/0, 7 group,
     * 8 activation price. Reply [stop result, limit result]: 1 changed, 0 too close / not changed.
     */
    private Wire.Table setStops(Account a, Wire.Request r) {
        Wire.Table t = new Wire.Table("STOP", "LIMIT");
        Position p = a == null ? null : findPosition(a, r.f(1));
        if (p == null) {
            return t.row(0, 0);
        }
        Market.Instrument in = p.in;
        long px = closePrice(p);
        boolean trailing = (group(r.f(5)) & 2) != 0;
        int stopResult = 1;
        if (trailing) {
            long d = points(r.f(2));
            if (d == 0) {
                p.trailing = false;
                p.trailDist = p.trail = p.stop = 0;
            } else if (d < MIN_DISTANCE) {
                stopResult = 0;
            } else {
                p.trailing = true;
                p.trailDist = d;
                p.trail = p.buy ? px - d : px + d;
                p.stop = 0;
            }
        } else {
            long s = level(in, r.f(2));
            if (s != 0 && (p.buy ? s > px - MIN_DISTANCE : s < px + MIN_DISTANCE)) {
                stopResult = 0;
            } else {
                p.stop = s;
                p.trailing = false;
                p.trailDist = p.trail = 0;
            }
        }
        int limitResult = 1;
        long l = level(in, r.f(3));
        if (l != 0 && (p.buy ? l < px + MIN_DISTANCE : l > px - MIN_DISTANCE)) {
            limitResult = 0;
        } else {
            p.limit = l;
        }
        p.expiry = expiry(r.f(4));
        p.active = !"0".equals(r.f(6).trim());
        p.group = group(r.f(7));
        p.act = level(in, r.f(8));
        p.actAbove = p.act > px;
        a.rev++;
        return t.row(stopResult, limitResult);
    }

    /** Key 119: pending orders (protocol.md §3.2 columns). */
    private Wire.Table orders(Account a) {
        Wire.Table t = new Wire.Table("ORDER", "ACCOUNT", "SIDE", "LOTS", "CODE", "PRICE", "STOP", "LIMIT", "TIME", "TYPE",
                "STATUS", "EXPIRY", "FLAGS", "GROUP", "TRAILPRICE", "ACTPRICE");
        if (a == null) {
            return t;
        }
        for (Order o : a.orders) {
            Market.Instrument in = o.in;
            boolean limitType = o.buy != o.above;
            t.row(o.no, a.number, o.buy ? 1 : 0, o.lots, in.code,
                    (o.flags & 1) != 0 ? Long.toString(o.dist) : in.price(o.price),
                    o.stop == 0 ? "0" : (o.flags & 2) != 0 ? Long.toString(o.stop) : in.price(o.stop),
                    o.limit == 0 ? "0" : in.price(o.limit), Market.formatTime(o.time),
                    (o.buy ? "BUY " : "SELL ") + (limitType ? "LIMIT" : "STOP"), o.active ? "ACCEPTED" : "DISABLED",
                    o.expiry > 0 ? Market.formatTime(o.expiry) : NO_EXPIRY_ORDER, o.flags, o.group,
                    (o.flags & 1) != 0 ? in.price(o.price) : "", o.act > 0 ? in.price(o.act) : "0");
        }
        return t;
    }

    /**
     * Key 131, fields: 0 account, 1 order no., 2 price (distance in points for a trailing order),
     * 3 stop, 4 limit, 5 expiry, 6 flags, 7 active, 8 group, 9 activation price.
     * Reply [1] modified, [0] too close to market, [-2] no such order or a bad price.
     */
    private Wire.Table modifyOrder(Account a, Wire.Request r) {
        Wire.Table t = new Wire.Table("RESULT");
        Order o = a == null ? null : findOrder(a, r.f(1));
        if (o == null) {
            return t.row(-2);
        }
        Market.Instrument in = o.in;
        long market = o.buy ? in.ask() : in.bid;
        int flags = group(r.f(6));
        long price, dist = 0;
        if ((flags & 1) != 0) {
            dist = points(r.f(2));
            if (dist < MIN_DISTANCE) {
                return t.row(0);
            }
            price = o.buy ? market + dist : market - dist;
        } else {
            price = level(in, r.f(2));
            if (price == 0) {
                return t.row(-2);
            }
            if (Math.abs(price - market) < MIN_DISTANCE) {
                return t.row(0);
            }
        }
        o.flags = flags;
        o.dist = dist;
        o.price = price;
        o.above = (flags & 1) != 0 ? o.buy : price > market;
        o.stop = (flags & 2) != 0 ? points(r.f(3)) : level(in, r.f(3));
        o.limit = level(in, r.f(4));
        o.expiry = expiry(r.f(5));
        o.active = !"0".equals(r.f(7).trim());
        o.group = group(r.f(8));
        o.act = level(in, r.f(9));
        o.actAbove = o.act > market;
        o.h.price = in.price(price);
        o.h.stop = o.stop == 0 ? "-" : (flags & 2) != 0 ? Long.toString(o.stop) : in.price(o.stop);
        o.h.limit = o.limit > 0 ? in.price(o.limit) : "-";
        o.h.flags = flags;
        o.h.group = o.group;
        o.h.validUntil = o.expiry;
        o.h.status = "ИЗМЕНЁН";
        a.rev++;
        return t.row(1);
    }

    /** Key 121 [account, order no.]: [1] cancelled, [-2] no such order. */
    private Wire.Table cancelOrder(Account a, String no) {
        Wire.Table t = new Wire.Table("RESULT");
        Order o = a == null ? null : findOrder(a, no);
        if (o == null) {
            return t.row(-2);
        }
        a.orders.remove(o);
        o.h.status = "ОТМЕНЁН";
        o.h.reason = "Отменён клиентом";
        a.rev++;
        return t.row(1);
    }

    // ---------------------------------------------------------------- reports

    /** Date-range bound; a bad or empty date means no bound. */
    private static long bound(String s, boolean from) {
        Long t = Market.parseTime(s);
        return t != null ? t : from ? Long.MIN_VALUE : Long.MAX_VALUE;
    }

    /** Key 73 [account, "0", from, to]: positions closed in the range. */
    private Wire.Table closedList(Account a, String fromText, String toText) {
        Wire.Table t = new Wire.Table("TICKET", "ACCOUNT", "SIDE", "LOTS", "CODE", "OPEN", "CLOSE", "OPENTIME",
                "CLOSETIME", "INTEREST", "COMMISSION", "POINTS", "NAME", "PROFIT", "REASON");
        if (a == null) {
            return t;
        }
        long from = bound(fromText, true), to = bound(toText, false);
        for (Closed c : a.closed) {
            if (c.time >= from && c.time <= to) {
                Position p = c.p;
                t.row(p.ticket, a.number, p.buy ? "BUY" : "SELL", p.lots, p.in.code, p.in.price(p.open),
                        p.in.price(c.price), Market.formatTime(p.time), Market.formatTime(c.time), 0, 0,
                        p.buy ? c.price - p.open : p.open - c.price, p.in.name, c.profit.toPlainString(), c.reason);
            }
        }
        return t;
    }

    /** Key 79 [account, "0", from, to]: orders requested in the range (22 columns). */
    private Wire.Table historyList(Account a, String fromText, String toText) {
        Wire.Table t = new Wire.Table("FLAGS", "GROUP", "VALIDUNTIL", "TYPE", "RESULT", "TRADEPRICE", "EXECTIME", "ORDER",
                "ACCOUNT", "SIDE", "PRICE", "LOTS", "CODE", "STOP", "LIMIT", "REQTIME", "TYPETEXT", "MARKET", "NAME",
                "DEAL", "STATUS", "REASON").sameWidth(16, 5, 10, 17);
        if (a == null) {
            return t;
        }
        long from = bound(fromText, true), to = bound(toText, false);
        String[] typeText = {"Рыночный", "Закрытие", "Отложенный", "", "Запрос цены", "Запрос цены"};
        for (Hist h : a.history) {
            if (h.reqTime >= from && h.reqTime <= to) {
                t.row(h.flags, h.group, h.validUntil > 0 ? Market.formatTime(h.validUntil) : NO_EXPIRY_ORDER, h.type,
                        h.result, h.tradePrice, h.execTime > 0 ? Market.formatTime(h.execTime) : "", h.no, a.number,
                        h.buy == null ? "" : h.buy ? "BUY" : "SELL", h.price, h.lots, h.in.code,
                        h.stop, h.limit, Market.formatTime(h.reqTime),
                        typeText[h.type], h.market, h.in.name, h.deal, h.status, h.reason);
            }
        }
        return t;
    }

    /**
     * Key 125 [account, from, to]: one row per instrument and side over the positions open now
     * (opened up to "to") and the positions closed in the range.
     */
    private Wire.Table aggregate(Account a, String fromText, String toText) {
        Wire.Table t = new Wire.Table("ACCOUNT", "SIDE", "VOLUME", "AVGPRICE", "PRICE", "OPENPROFIT", "CLOSEDPROFIT",
                "STOP", "MAXLOSS", "LIMIT", "MAXPROFIT", "LOTS", "CODE", "TRAILING", "COUNT", "TRAILPRICE");
        if (a == null) {
            return t;
        }
        long from = bound(fromText, true), to = bound(toText, false);
        for (Market.Instrument in : market.instruments) {
            for (int s = 1; s >= 0; s--) {
                boolean buy = s == 1;
                List<Position> open = new ArrayList<Position>();
                for (Position p : a.positions) {
                    if (p.in == in && p.buy == buy && p.time <= to) {
                        open.add(p);
                    }
                }
                BigDecimal closedProfit = BigDecimal.ZERO.setScale(2);
                int closedCount = 0;
                for (Closed c : a.closed) {
                    if (c.p.in == in && c.p.buy == buy && c.time >= from && c.time <= to) {
                        closedProfit = closedProfit.add(c.profit);
                        closedCount++;
                    }
                }
                if (open.isEmpty() && closedCount == 0) {
                    continue;
                }
                long px = buy ? in.bid : in.ask();
                int lots = 0;
                long weighted = 0;
                BigDecimal openProfit = BigDecimal.ZERO.setScale(2);
                BigDecimal atStop = BigDecimal.ZERO.setScale(2), atLimit = BigDecimal.ZERO.setScale(2);
                long stop = open.isEmpty() ? 0 : open.get(0).trailing ? open.get(0).trail : open.get(0).stop;
                long limit = open.isEmpty() ? 0 : open.get(0).limit;
                boolean trailing = !open.isEmpty();
                for (Position p : open) {
                    lots += p.lots;
                    weighted += p.open * p.lots;
                    openProfit = openProfit.add(profit(p, px));
                    long ps = p.trailing ? p.trail : p.stop;
                    stop = ps == stop ? stop : 0;
                    limit = p.limit == limit ? limit : 0;
                    trailing &= p.trailing;
                }
                for (Position p : open) {
                    if (stop > 0) {
                        atStop = atStop.add(profit(p, stop));
                    }
                    if (limit > 0) {
                        atLimit = atLimit.add(profit(p, limit));
                    }
                }
                String avg = lots == 0 ? "0" : in.price(Math.round((double) weighted / lots));
                t.row(a.number, buy ? "BUY" : "SELL", (long) lots * in.lotSize, avg, in.price(px),
                        openProfit.toPlainString(), closedProfit.toPlainString(), stop > 0 ? in.price(stop) : "0",
                        atStop.toPlainString(), limit > 0 ? in.price(limit) : "0", atLimit.toPlainString(), lots, in.code,
                        trailing ? 1 : 0, open.size(), trailing && stop > 0 ? in.price(stop) : "0");
            }
        }
        return t;
    }

    /**
     * Key 133 [account, from, to]: initial balance, deposits, withdrawals, balance, closed P/L,
     * open P/L, equity, reserved margin, free margin, interest, (unused), commission.
     */
    private Wire.Table accountState(Account a, String fromText, String toText) {
        // Columns in the order of the client's account screen: initial balance, deposits,
        // withdrawals, interest, closed P/L, balance, open P/L, current balance, reserved margin,
        // free margin, (unread), commission.
        Wire.Table t = new Wire.Table("INITIAL", "DEPOSITS", "WITHDRAWALS", "INTEREST", "CLOSEDPROFIT", "BALANCE",
                "OPENPROFIT", "EQUITY", "MARGIN", "FREEMARGIN", "CREDIT", "COMMISSION");
        if (a == null) {
            return t;
        }
        long from = bound(fromText, true), to = bound(toText, false);
        BigDecimal zero = BigDecimal.ZERO.setScale(2);
        BigDecimal initial = zero, deposits = zero, withdrawals = zero, closed = zero;
        for (Move m : a.moves) {
            if (m.time < from) {
                initial = initial.add(m.amount);
            } else if (m.time <= to) {
                if (m.amount.signum() > 0) {
                    deposits = deposits.add(m.amount);
                } else {
                    withdrawals = withdrawals.subtract(m.amount);
                }
            }
        }
        for (Closed c : a.closed) {
            if (c.time < from) {
                initial = initial.add(c.profit);
            } else if (c.time <= to) {
                closed = closed.add(c.profit);
            }
        }
        BigDecimal open = openProfit(a);
        BigDecimal equity = a.balance.add(open);
        BigDecimal used = usedMargin(a);
        return t.row(initial.toPlainString(), deposits.toPlainString(), withdrawals.toPlainString(), "0.00",
                closed.toPlainString(), initial.add(deposits).subtract(withdrawals).add(closed).toPlainString(),
                open.toPlainString(), equity.toPlainString(), used.toPlainString(), equity.subtract(used).toPlainString(),
                "0.00", "0.00");
    }
}
