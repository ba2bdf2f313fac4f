// Stand-in replacement for the trading server that can't be had (loopback only, for development
// and tests of the J2ME client). This file: the listener on 127.0.0.1 (default port 2001), one
// thread per connection, the ip.xml answer for plain HTTP GETs on the same port, and the binary
// request/reply loop. Start: java -jar stubs/target/trade-server-1.0.jar [port]
package stubs;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class TradeServer {

    public static final int DEFAULT_PORT = 2001;

    private final int requestedPort;
    private final Broker broker;
    private final List<Socket> clients = new ArrayList<Socket>();
    private volatile ServerSocket server;

    /** A server for the given port (0 = any free port; see getPort() after start()). */
    public TradeServer(int port) {
        this.requestedPort = port;
        this.broker = new Broker(new Market(Long.getLong("seed", 20070131L)));
    }

    /** Binds 127.0.0.1 and starts accepting connections; returns once the port is bound. */
    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByAddress(new byte[]{127, 0, 0, 1}), requestedPort), 50);
        server = ss;
        Thread t = new Thread(new Runnable() {
            public void run() {
                acceptLoop();
            }
        }, "trade-server-accept");
        t.setDaemon(true);
        t.start();
    }

    /** The port really listened on (-1 when not started). */
    public int getPort() {
        ServerSocket ss = server;
        return ss == null ? -1 : ss.getLocalPort();
    }

    /** Closes the listener and every open client connection. */
    public synchronized void stop() {
        ServerSocket ss = server;
        server = null;
        try {
            if (ss != null) {
                ss.close();
            }
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket s : clients) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
    }

    private void acceptLoop() {
        ServerSocket ss = server;
        while (ss != null && !ss.isClosed()) {
            try {
                final Socket s = ss.accept();
                synchronized (clients) {
                    clients.add(s);
                }
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        serve(s);
                    }
                }, "trade-server-client");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                if (ss.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket s) {
        try {
            s.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] head = new byte[6];
            in.readFully(head, 0, 4);
            if (head[0] == 'G' && head[1] == 'E' && head[2] == 'T' && head[3] == ' ') {
                answerIpXml(s, in, out);
                return;
            }
            in.readFully(head, 4, 2);
            Broker.Session session = new Broker.Session();
            while (true) {
                int len = (head[4] & 0xFF) | (head[5] & 0xFF) << 8;
                byte[] packet = new byte[6 + len];
                System.arraycopy(head, 0, packet, 0, 6);
                in.readFully(packet, 6, len);
                Wire.Request r = Wire.decode(packet);
                Wire.Table t;
                try {
                    t = broker.handle(session, r);
                } catch (RuntimeException e) {
                    System.err.println("trade-server: key " + r.key + ": " + e);
                    t = new Wire.Table("ERROR");
                }
                out.write(Wire.reply(r.id, t));
                out.flush();
                in.readFully(head);
            }
        } catch (IOException e) {
            // connection closed by the client or by stop()
        } finally {
            try {
                s.close();
            } catch (IOException ignored) {
            }
            synchronized (clients) {
                clients.remove(s);
            }
        }
    }

    /** Any GET gets the address list the client parses: main and reserve = this server. */
    private void answerIpXml(Socket s, InputStream in, OutputStream out) throws IOException {
        s.setSoTimeout(5000);
        int state = 0;
        try {
            // skip the rest of the request up to the blank line (or 16 KB)
            for (int n = 0; n < 16384 && state < 4; n++) {
                int c = in.read();
                if (c < 0) {
                    break;
                }
                state = (c == '\r' && (state == 0 || state == 2)) || (c == '\n' && (state == 1 || state == 3))
                        ? state + 1 : c == '\r' ? 1 : 0;
            }
        } catch (IOException ignored) {
            // answer anyway
        }
        int port = getPort();
        String body = "<main>127.0.0.1</main><main>" + port + "</main><res>127.0.0.1</res><res>" + port + "</res>";
        String reply = "HTTP/1.0 200 OK\r\nContent-Type: text/xml\r\nContent-Length: " + body.length()
                + "\r\nConnection: close\r\n\r\n" + body;
        out.write(reply.getBytes("US-ASCII"));
        out.flush();
    }

    /** java -jar trade-server-1.0.jar [port]; the port may also come from -Dport=N. */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger("port", DEFAULT_PORT);
        if (args.length > 0) {
            port = Integer.parseInt(args[0].trim());
        }
        TradeServer ts = new TradeServer(port);
        ts.start();
        System.out.println("trade-server: stand-in trading server listening on 127.0.0.1:" + ts.getPort());
        while (true) {
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                ts.stop();
                return;
            }
        }
    }
}
