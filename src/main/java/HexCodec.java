/*
 * Runs a background network client that finds its server addresses, keeps a socket session open
 * and moves requests and replies through three queues. At start it fetches a small text document
 * over HTTP, cuts out a main and a reserve "host:port", and saves them to a record store; if the
 * fetch or parse fails it reads the saved pair instead. It then connects to the main and reserve
 * addresses in turn, and on each 10 ms cycle writes one queued request, reads one framed reply and
 * enqueues periodic polling requests for the screens that are open. Each request moves from
 * sendQueue to receiveQueue under the TradeClient.instance lock. Each reply is decoded by one of
 * three paths: 12-bit dictionary decoding, adaptive Huffman decoding or a raw copy. It is then
 * matched by request id and appended to replyQueue. Static little-endian and hex helpers sit
 * alongside.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.rms.RecordStore;

public class HexCodec {
    /**
     * The stream connection and its two streams serve both the HTTP lookup and the later socket
     * session; closeConnections nulls each one, so each phase starts from null.
     */
    private StreamConnection connection = null;
    private InputStream input = null;
    private OutputStream output = null;
    /**
     * Requests not yet written, each held with its type code and request id; sendPending takes
     * from the front, and the chart request uses addFirst to get ahead of earlier entries.
     */
    public PairedIntList sendQueue = new PairedIntList();
    /**
     * Requests already written and waiting for a reply; readPacket finds an entry by the id in the
     * reply header and uses its type to label the reply.
     */
    public PairedIntList receiveQueue = new PairedIntList();
    /**
     * Decoded replies, each stored with the type of the request it answers and that request's id.
     */
    public ItemList replyQueue = new ItemList();
    public static int pendingOrderType = 1287;
    public static int msgTypeSecond = 1288;
    public static int quoteRequestType = 1289;
    /**
     * Next request id; each request builder post-increments it, so successive requests get 1, 2, 3
     * and so on.
     */
    public int requestCounter = 1;
    public RecordStore recordStore = null;
    public String mainAddress = "";
    public String reserveAddress = "";
    /**
     * Set only after the fetched text has been fully parsed; it chooses between saving the new
     * pair and loading the stored one.
     */
    public boolean addressFound = false;
    /**
     * Gates the periodic polling in connectLoop; every disconnect path clears it.
     */
    public boolean sessionActive = false;
    // Set by each login sent: TradeClient resends it every 10 s until the session is ready; a
    // refused login or a registration reply clears it.
    public boolean autoLogin = false;
    /**
     * Keeps the inner send/read loop going; a failed write in sendPending or any exception in the
     * loop clears it, which leads to a reconnect.
     */
    public boolean running;
    /**
     * The outer reconnect loop runs while this is true; connectLoop sets it on entry.
     */
    public static boolean active;
    /**
     * Shared output buffer of the decoders; decompress and decompressStream may replace it while
     * growing it, so readPacket reads the field after decoding and never the array it passed in.
     */
    public static byte[] decodeBuffer;
    public long lastAutoPackTime = 0L;
  
    /**
     * Lowercase digits, so bytesToHex output is always lowercase.
     */
    public static char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'
        };
    /**
     * Codes are read 12 bits at a time, so maxCode is 4095 and the dictionary stops growing after
     * that entry.
     */
    public static int maxCodeBits = 12;
    public static int maxCode = (1 << maxCodeBits) - 1;
    /**
     * Larger than maxCode, so every 12-bit code indexes the tables safely; stackBuffer shares this
     * size because a decoded chain can be no longer than the number of entries.
     */
    public static int tableSize = 5021;
    /**
     * Code 256 ends a dictionary stream and also ends a Huffman stream; dictionary entries start
     * at 257, which the Huffman tree uses as its escape symbol.
     */
    public static int clearCode = 256;
    public static int firstCode = 257;
    private BitReader decoderInput;
    /**
     * For a dictionary code, prefixTable holds the code of the string it extends and suffixTable
     * its last byte; stackBuffer receives a decoded string in reverse.
     */
    public int[] prefixTable = new int[tableSize];
    public byte[] suffixTable = new byte[tableSize];
    public byte[] stackBuffer = new byte[tableSize];
    private BitReader bitReader;
  
    /**
     * Starts the network thread at once, so constructing the object begins the address lookup and
     * connection; the thread closes the connections when connectLoop returns.
     */
    public HexCodec() {
        new Thread(new Runnable() {
                private final HexCodec outer;
    
                public void run() {
                    outer.connectLoop();
                    outer.closeConnections();
                }
    
                {
                    // The instance initializer runs when the Runnable is created, so outer is set
                    // before start() can call run.
                    outer = HexCodec.this;
                }
            }).start();
    }

    /**
     * Each field is nulled after closing, so a second call, as connectLoop makes after an error,
     * does nothing more; exceptions are swallowed.
     */
    public void closeConnections() {
        try {
            if (connection != null) {
                connection.close();
                connection = null;
            }
    
            if (input != null) { 
                input.close();
                input = null;
            }
    
            if (output != null) {
                output.close();
                output = null;
            }
        } catch (Exception exception) { }
    }

    public void connectLoop() {
        active = true;
        try {
            // Opened with create set; on the first run it is seeded with one record of two UTF
            // strings, the same layout the later save and load use, so record 1 always exists for
            // the fallback read.
            recordStore = RecordStore.openRecordStore("net_url", true);
            if (recordStore.getNumRecords() == 0) {
                ByteArrayOutputStream byteArrayOutput =
                    new ByteArrayOutputStream();
                DataOutputStream dataOutput = new DataOutputStream(byteArrayOutput);
                dataOutput.writeUTF("203.0.113.5:2001");
                dataOutput.writeUTF("203.0.113.5:443");
                byte[] recordBytes = byteArrayOutput.toByteArray();
                recordStore.addRecord(recordBytes, 0, recordBytes.length);
                byteArrayOutput.close();
                dataOutput.close();
            }

            try {
                // Polls every 100 ms for up to 10 s until data is available, then reads it all and
                // leaves the loop through break.
                connection = (StreamConnection) Connector.open("http://www.broker.example/xmle/ip.xml");
                input = connection.openInputStream();
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 10000L) {
                    if (input.available() > 0) {  
                        String xmlLine = "";
                        int ch = 0;
                        // Reads byte by byte until end of stream, turning each byte into one char.
                        while ((ch = input.read()) != -1)
                            xmlLine = xmlLine + (char)ch;        
                        // The host lies between the first and second "main", skipping 5 characters
                        // after the first and dropping 2 before the second; the port lies between
                        // the third and fourth in the same way. For "<main>h</main>", the first
                        // match is at 1 and the second at 9, so substring(6, 7) gives "h".
                        int mainOpen = xmlLine.indexOf("main", 0 + 1);
                        int mainClose = xmlLine.indexOf("main", mainOpen + 1);
                        mainAddress = xmlLine.substring(mainOpen + 5, mainClose - 2) + ":" +  
                            xmlLine.substring(xmlLine.indexOf("main", mainClose + 1) + 5, xmlLine.indexOf("main", xmlLine.indexOf("main", mainClose + 1) + 1) - 2);
                        // Same cutting for "res", skipping 4 characters after the tag name; host
                        // and port come from the first and third matches.
                        String reserveHost = xmlLine.substring(xmlLine.indexOf("res", 0 + 1) + 4, xmlLine.indexOf("res", xmlLine.indexOf("res", 0 + 1) + 1) - 2);
                        reserveAddress = reserveHost + ":" + 
                            xmlLine.substring(xmlLine.indexOf("res", xmlLine.indexOf("res", xmlLine.indexOf("res", 0 + 1) + 1) + 1) + 4, xmlLine.indexOf("res", xmlLine.indexOf("res", xmlLine.indexOf("res", xmlLine.indexOf("res", 0 + 1) + 1) + 1) + 1) - 2);
                        // Reached only when every substring succeeded; a parse exception goes to
                        // the catch below and leaves the flag false, so the stored pair is used.
                        addressFound = true;
                        break;
                    }
                    try { 
                        Thread.sleep(100L);
                    }  catch (Exception exception1) { }        
                }
            } catch (Throwable throwable) {
                System.out.println(throwable.getMessage());
            }
            // Overwrites record 1, the record seeded on the first run, so the next start can fall
            // back to these addresses.
            if (addressFound) { 
                ByteArrayOutputStream saveByteOutput = new ByteArrayOutputStream();
                DataOutputStream saveDataOutput = new DataOutputStream(saveByteOutput);
                saveDataOutput.writeUTF(mainAddress);
                saveDataOutput.writeUTF(reserveAddress); 
                byte[] saveRecord = saveByteOutput.toByteArray();
                recordStore.setRecord(1, saveRecord, 0, saveRecord.length);
                saveByteOutput.close();
                saveDataOutput.close();
            } else {
                // Fallback: reads the last saved pair, or the seeded defaults if no fetch has ever
                // succeeded.
                byte[] storedRecord = recordStore.getRecord(1);
                ByteArrayInputStream storedInput = new ByteArrayInputStream(storedRecord);
                DataInputStream storedDataInput = new DataInputStream(storedInput);
                mainAddress = storedDataInput.readUTF();
                reserveAddress = storedDataInput.readUTF();
                storedInput.close();
                storedDataInput.close();
            }
            recordStore.closeRecordStore();
            closeConnections();
        } catch (Throwable throwable1) { }
    
        // Alternate between the main and the reserve server on every reconnect
        boolean useMain = true;
        // Each pass makes one connection attempt; the flag flip above sends the first pass to
        // main, the second to reserve, the third to main, and so on.
        while (active) {
            try {
                String currentAddr = "";
                if (useMain) {
                    useMain = false;
                    currentAddr = mainAddress;
                } else {
                    useMain = true;
                    currentAddr = reserveAddress;
                }
                
                connection = (StreamConnection) Connector.open("socket://" + currentAddr, Connector.READ_WRITE);
                input = connection.openInputStream();
                output = connection.openOutputStream();
                // Marked running before the repaint, so the UI sees the connected state.
                running = true;
                TradeClient.repaintCanvas();
                // Each cycle writes at most one queued request and reads at most one packet, then
                // waits 10 ms.
                while (running) {
                    sendPending();
                    readPacket();
                    // autoPack and sendChartRequest share lastAutoPackTime, so the first request
                    // to fire resets it and the others see the interval as not yet elapsed; at
                    // most one polling request is queued per interval.
                    if (sessionActive) {
                        if (TradeClient.quotesOpen)
                            autoPack(false, 68);
                        if (TradeClient.accountStateOpen)
                            autoPack(false, 133);
                        if (TradeClient.commonPositionsOpen)
                            autoPack(false, 125);
                        if (TradeClient.newsOpen)
                            autoPack(false, 21);
                        if (TradeClient.chart != null)
                            sendChartRequest(false);
                    } 
                    try {
                        Thread.sleep(10L);
                    } catch (Exception exception2) { }
                }
            } catch (Throwable throwable2) {
                // Clears state and closes on any exception, then falls through to the same cleanup
                // below; the second closeConnections finds nulls.
                running = false;
                sessionActive = false;
                closeConnections();
                try {
                    Thread.sleep(10L);
                } catch (Exception exception2) { }
            }
            running = false;
            TradeClient.repaintCanvas();
            sessionActive = false;
            closeConnections();
            try {
                // Waits 2 s before the next attempt, which goes to the other address.
                Thread.sleep(2000L);
            } catch (Exception exception1) { }
        } 
    }

  
    /**
     * Does nothing unless bytes are already available, so the loop in connectLoop is not blocked
     * waiting for a reply. A frame is a 6-byte header whose bytes 4 and 5 give the body length
     * (low byte first), followed by the body.
     */
    public void readPacket() {
        try {
            if (input.available() > 0) {
                byte[] headerBuffer = new byte[6];
                int bytesReceived = input.read(headerBuffer);
                // The rest of the 6-byte header, when the first read brings only part of it.
                for (int bytesRead = 0; bytesReceived < 6 && (bytesRead = input.read(headerBuffer, bytesReceived, 6 - bytesReceived)) >= 0; bytesReceived += bytesRead);
                // Turns the signed bytes into 0..255: with byte 5 = 0x01 and byte 4 = (byte)0xF4,
                // high is 1 and low is 244, so the body is 500 bytes and fullPacket holds 506.
                int high = (high = headerBuffer[5]) >= 0 ? high : (256 + headerBuffer[5]);
                int low = (low = headerBuffer[4]) >= 0 ? low : (256 + headerBuffer[4]);
                byte[] fullPacket = new byte[high * 256 + low + 6];
                System.arraycopy(headerBuffer, 0, fullPacket, 0, 6);
                int readIndex = 6;
                int bytesLast;
                // Reads until the frame is full or the stream ends; on end of stream the unread
                // part stays zero.
                while (readIndex < fullPacket.length && (bytesLast = input.read(fullPacket, readIndex, (fullPacket.length - readIndex))) >= 0) {
                    readIndex += bytesLast;
                } 
                TradeClient.receivingPacket = false;
                PacketHeader packetHeader = new PacketHeader(fullPacket);
                int packetLength = 0;
                // Kind 1 uses dictionary decoding, which sizes decodeBuffer itself; kind 0 uses
                // Huffman decoding into a 4000-byte start buffer; kind 2 is a plain copy. Any
                // other kind leaves packetLength at 0, so the packet is dropped.
                if (packetHeader.getKind() == 1) {
                    decodeBuffer = null;
                    packetLength = decompress(packetHeader);
                } else if (packetHeader.getKind() == 0) {
                    decodeBuffer = new byte[4000];
                    packetLength = decompressStream(packetHeader.data, packetHeader.data.length, decodeBuffer);
                } else if (packetHeader.getKind() == 2) {
                    decodeBuffer = new byte[packetHeader.data.length];
                    System.arraycopy(packetHeader.data, 0, decodeBuffer, 0, packetHeader.data.length);
                    packetLength = packetHeader.data.length;
                } 
                // Only results longer than one byte are delivered.
                if (packetLength > 1) {
                    // The dictionary path hands over its buffer as is; the other paths are copied
                    // to exactly packetLength bytes, since their buffers grow in 4000-byte steps.
                    if (packetHeader.getKind() == 1) {
                        packetHeader.data = decodeBuffer;
                    } else {
                        packetHeader.data = new byte[packetLength];
                        System.arraycopy(decodeBuffer, 0, packetHeader.data, 0, packetLength);
                    } 
                    decodeBuffer = null;
                    IntHolder replyIdHolder = new IntHolder();
                    IntHolder idHolder = new IntHolder();
                    IntHolder typeHolder = new IntHolder();
                    replyIdHolder.value = packetHeader.getRequestId();
                    ListFormatter listFormatter = new ListFormatter(packetHeader);
                    packetHeader.data = null;
                    StringList foundItem = null;
                    // Same lock as sendPending, so moving entries between receiveQueue and
                    // replyQueue never overlaps with a send.
                    synchronized (TradeClient.instance) {

                        int i;
                        // Linear search for the waiting request whose id equals the id in the
                        // reply header; the type of that entry labels the reply.
                        for (i = 0; i < receiveQueue.size(); i++) {
                            receiveQueue.getAt(i, foundItem, typeHolder, idHolder);
                            if (idHolder.value == replyIdHolder.value)
                                break;
                        } 
                        replyQueue.addLast(listFormatter, typeHolder.value, replyIdHolder.value);
                        receiveQueue.removeAt(i);
                    } 
                } 
            } 
        } catch (OutOfMemoryError error) {
            // Memory exhaustion shows a message box; any other throwable is ignored and the packet
            // is lost.
            Config.showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных. resvPack", "Выйти", "Далее", 9);
        } catch (Throwable throwable) { } 
    }

    /**
     * Takes the front request, encodes and seals it, and writes it. Whether or not the write
     * succeeds, the request then moves to receiveQueue to wait for its reply.
     */
    public void sendPending() {
        try {
            if (!sendQueue.isEmpty()) {
                // Raised for the UI while a send is in progress and cleared on both exits below.
                TradeClient.sendingPacket = true;
                TradeClient.repaintCanvas();
                synchronized (TradeClient.instance) {
                    IntHolder typeHolder = new IntHolder();
                    IntHolder idHolder = new IntHolder();
                    StringList pendingList = sendQueue.removeFirst(typeHolder, idHolder);
                    if (pendingList == null) {
                        TradeClient.sendingPacket = false;
                        return;
                    } 
                    Packet packetData = new Packet(idHolder.value, new PacketEncoder(pendingList));
                    packetData = packetData.seal();
                    boolean writeSuccess = false;
                    // Up to 10 attempts 100 ms apart, so about 1 s of retrying before giving up.
                    for (int retry = 0; retry < 10; retry++) {
                        try {
                            output.write(packetData.buffer);
                            output.flush();
                            writeSuccess = true;
                            break;
                        } catch (Exception e) {
                            try {
                                Thread.sleep(100L);
                            } catch (Exception exception1) { }
                        } 
                    } 
                    // Clearing running ends the inner loop in connectLoop, which then reconnects
                    // to the other address.
                    if (!writeSuccess) {
                        running = false;
                        sessionActive = false;
                        closeConnections();
                    } 
                    receiveQueue.addLast(pendingList, typeHolder.value, idHolder.value);
                } 
                TradeClient.sendingPacket = false;
            } 
        } catch (Throwable throwable) {
            // A throwable with this exact message is passed over silently; any other shows a
            // message box with the throwable's text.
            if (!(throwable.getMessage()).equals("error get output buffer"))
                Config.showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных.(" + throwable + ")" + " sendPack", "Выйти", "Далее", 9);
        } 
    }

  
    /**
     * Queues one polling request of the given type once the interval has passed since the last
     * one. With an interval of 5000 ms and the last send at 0, a call at 4000 does nothing and a
     * call at 5000 queues. forceSend skips the check.
     */
    public void autoPack(boolean forceSend, int packetType) {
        try {
            // While the deal form is shown, the first entry of Config.quoteIntervals replaces the
            // user's current interval.
            int intervalMs = Config.dealFormShown ? Config.quoteIntervals[0] : Config.currentInterval;
            if (forceSend || System.currentTimeMillis() - lastAutoPackTime >= intervalMs) {
                lastAutoPackTime = System.currentTimeMillis();
                // Set for every type, including ones the switch does not handle; those only update
                // the timestamp.
                TradeClient.awaitingReply = true;
                switch (packetType) {
                  // Type 68 is built here with one field "0"; types 21, 125 and 133 are built by
                  // TradeClient.
                  case 68:
                      StringList quoteRequest = new StringList((short)68);
                      quoteRequest.add("0");
                      sendQueue.addLast(quoteRequest, 68, requestCounter++);
                      break;
                  case 21:
                      TradeClient.sendNewsListRequest();
                      break;
                  case 125:
                      TradeClient.sendCommonPositionsRequest();
                      break;
                  case 133:
                      TradeClient.sendAccountStateRequest();
                      break;
                } 
            } 
        } catch (Throwable throwable) {
            Config.showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных.(" + throwable + ")" + " autoPack", "Выйти", "Далее", 9);
        } 
    }
    
    public void sendChartRequest(boolean forceSend) {
        // Resets the shared timestamp before the "0" check, so a skipped request still delays the
        // next polling request by a full interval.
        if (forceSend || System.currentTimeMillis() - lastAutoPackTime >= Config.chartInterval) {
            lastAutoPackTime = System.currentTimeMillis();
            if (Config.lastBarLabel.equals("0"))
                return;
            TradeClient.awaitingReply = true;
            StringList chartRequest = new StringList((short)113);
            // Maps the period index to a field: indexes 0 to 5 give "1" to "6", 6 gives "8" and 7
            // gives "7". Any other index adds no period field, which shifts the fields that
            // follow.
            if (Config.periodIndex == 0)
                chartRequest.add("1");
            if (Config.periodIndex == 1)
                chartRequest.add("2");
            if (Config.periodIndex == 2)
                chartRequest.add("3");
            if (Config.periodIndex == 3)
                chartRequest.add("4");
            if (Config.periodIndex == 4)
                chartRequest.add("5");
            if (Config.periodIndex == 5)
                chartRequest.add("6");
            if (Config.periodIndex == 6)
                chartRequest.add("8");
            if (Config.periodIndex == 7)
                chartRequest.add("7");
            // Followed by the instrument code for the current instrument index and the label of
            // the last bar held.
            chartRequest.add(Integer.toString(Config.codeValues[Config.instrumentIndex]));
            chartRequest.add(Config.lastBarLabel);
            Config.chartReady = true;
            // Put at the front so chart updates go out before any other queued requests.
            sendQueue.addFirst(chartRequest, 113, requestCounter++);
        } 
    }
    /**
     * Open-positions request (type 122) with the account number as its only field.
     */
    public void sendOpenPositionsRequest() {
        TradeClient.awaitingReply = true;
        StringList positionsRequest = new StringList((short)122);
        positionsRequest.add(Config.accountNumber);
        sendQueue.addLast(positionsRequest, 122, requestCounter++);
    }
    public void sendNewsListRequest(int fromId) {
        TradeClient.awaitingReply = true;
        int typeCode = 21;
        StringList newsListRequest = new StringList((short)typeCode);
        // The starting id is sent as decimal text.
        newsListRequest.add(fromId + "");
        sendQueue.addLast(newsListRequest, typeCode, requestCounter++);
    }  public void sendBankDetailsRequest() {
        // Sends Config.filterText as the only field of type 117.
        TradeClient.awaitingReply = true;
        int typeCode = 117;
        StringList bankDetailsRequest = new StringList((short)typeCode);
        bankDetailsRequest.add(Config.filterText);
        sendQueue.addLast(bankDetailsRequest, typeCode, requestCounter++);
    }
    public void sendNewsRequest(int newsId) {
        TradeClient.awaitingReply = true;
        StringList newsRequest = new StringList((short)22);
        // The news id, then a fixed "0".
        newsRequest.add(newsId + "");
        newsRequest.add("0");
        sendQueue.addLast(newsRequest, 22, requestCounter++);
    }
    public void sendCodeTablesRequest() {
        TradeClient.awaitingReply = true;
        // Type 7 carries no fields.
        StringList codesRequest = new StringList((short)7);
        sendQueue.addLast(codesRequest, 7, requestCounter++);
    }
    /**
     * Account number, range value, then both dates widened to whole days: fromDate X becomes "'X
     * 00:00:00'" and toDate Y becomes "'Y 23:59:59'", quotes included.
     */
    public void sendHistoryRequest(int rangeParam, String fromDate, String toDate) {
        TradeClient.awaitingReply = true;
        StringList historyRequest = new StringList((short)73);
        historyRequest.add(Config.accountNumber);
        historyRequest.add(String.valueOf(rangeParam));
        String formattedFrom = "'" + fromDate + " 00:00:00'";
        String formattedTo = "'" + toDate + " 23:59:59'";
        historyRequest.add(formattedFrom);
        historyRequest.add(formattedTo);
        sendQueue.addLast(historyRequest, 73, requestCounter++);
    }
    public void sendPendingOrdersRequest() {
        TradeClient.awaitingReply = true;
        StringList requestList = new StringList((short)119);
        requestList.add(Config.accountNumber);
        sendQueue.addLast(requestList, 119, requestCounter++);
    }
    /**
     * Unlike the builders, these two leave requestCounter and awaitingReply untouched; the caller
     * supplies type and id, and the id must match the reply for readPacket to pair them.
     */
    public void enqueueSend(StringList message, int packetType, int sequenceId) {
        sendQueue.addLast(message, packetType, sequenceId);
    }
    public void enqueueSendFirst(StringList message, int packetType, int sequenceId) {
        sendQueue.addFirst(message, packetType, sequenceId);
    }
    /**
     * Same field layout as the history request, under type 79.
     */
    public void sendReportRequest(int param, String fromDate, String toDate) {
        TradeClient.awaitingReply = true;
        StringList report = new StringList((short)79);
        report.add(Config.accountNumber);
        report.add(String.valueOf(param));
        String fromTs = "'" + fromDate + " 00:00:00'";
        String toTs = "'" + toDate + " 23:59:59'";
        report.add(fromTs);
        report.add(toTs);
        sendQueue.addLast(report, 79, requestCounter++);
    }
    /**
     * Like the report request but without the range value, under type 125.
     */
    public void sendDateRangeReport(String fromDate, String toDate) {
        TradeClient.awaitingReply = true;
        StringList report = new StringList((short)125);
        report.add(Config.accountNumber);
        String fromTs = "'" + fromDate + " 00:00:00'";
        String toTs = "'" + toDate + " 23:59:59'";
        report.add(fromTs);
        report.add(toTs);
        sendQueue.addLast(report, 125, requestCounter++);
    }
    /**
     * Same layout as sendDateRangeReport, under type 133.
     */
    public void sendDateRangeSummary(String fromDate, String toDate) {
        TradeClient.awaitingReply = true;
        StringList summary = new StringList((short)133);
        summary.add(Config.accountNumber);
        String fromTs = "'" + fromDate + " 00:00:00'";
        String toTs = "'" + toDate + " 23:59:59'";
        summary.add(fromTs);
        summary.add(toTs);
        sendQueue.addLast(summary, 133, requestCounter++);
    }
    /**
     * The deposit and withdrawal requests do not set awaitingReply; each sends account number and
     * amount text.
     */
    public void sendDepositRequest(String amount) {
        StringList depositRequest = new StringList((short)46);
        depositRequest.add(Config.accountNumber);
        depositRequest.add(amount);
        sendQueue.addLast(depositRequest, 46, requestCounter++);
    }
    public void sendWithdrawalRequest(String amount) {
        StringList withdrawalRequest = new StringList((short)47);
        withdrawalRequest.add(Config.accountNumber);
        withdrawalRequest.add(amount);
        sendQueue.addLast(withdrawalRequest, 47, requestCounter++);
    }

    // Little-endian 16-bit value
    public static char readChar(byte[] data, int offset) {
        // Reads the high byte first and shifts it up: {0x34, 0x12} at the offset gives 0x1234.
        char result = Character.MIN_VALUE;
        for (int i = offset + 1; i >= offset; i--) {
            result = (char)(result << 8);
            // Masking keeps negative bytes from sign-extending: (byte)0xF4 adds 244, not -12.
            if (data[i] < 0) {
                result = (char)(result + (data[i] & 0xFF));
            } else {
                result = (char)(result + data[i]);
            }
        }
        return result;
    } 
  
    // Little-endian 32-bit value
    public static int readInt(byte[] data, int offset) { 
        // {0x78, 0x56, 0x34, 0x12} gives 0x12345678; a top byte of 0x80 or more yields a negative
        // int.
        int value = 0;
        for (int i = offset + 3; i >= offset; i--) {
            value <<= 8;
            if (data[i] < 0) {
                value += data[i] & 0xFF;
            } else {
                value += data[i];
            } 
        } 
        return value;
    } 
  
    /**
     * An odd length gets a leading zero: "abc" becomes "0abc" and decodes to {0x0a, (byte)0xbc};
     * an empty string gives an empty array.
     */
    public static byte[] hexToBytes(String hex) {
        int len = hex.length();
        if ((len & 0x1) != 0) {
            hex = "0" + hex;
            len++;
        } 
        byte[] bytes = new byte[len / 2];
        int i = 0;
        int j = 0;
        while (i < len) {
            bytes[j] = (byte)((hexDigitValue(hex.charAt(i)) << 4) | hexDigitValue(hex.charAt(i + 1)));
            i += 2;
            j++;
        } 
        return bytes;
    } 
  
    /**
     * Accepts both letter cases; any other character throws, which aborts hexToBytes.
     */
    private static int hexDigitValue(char c) {
        if ('0' <= c && c <= '9') {
            return c - 48;
        }
        if ('a' <= c && c <= 'f') {
            return (c - 97) + 10;
        }
        if ('A' <= c && c <= 'F') {
            return (c - 65) + 10;
        }
        throw new IllegalArgumentException("Invalid hex character: " + c);
    }
  
    /**
     * Two lowercase digits per byte, high nibble first: (byte)0xAB gives "ab" and 0x05 gives "05";
     * masking with 0xF0 before the shift avoids sign extension.
     */
    public static String bytesToHex(byte[] data) {
        StringBuffer hex = new StringBuffer(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            hex.append(HEX_DIGITS[(data[i] & 0xF0) >>> 4]);
            hex.append(HEX_DIGITS[data[i] & 0xF]);
        } 
        return hex.toString();
    }
  
    public static int parseHexInt(String hex) {
        // Surrounding whitespace is ignored: " ff " gives 255; invalid text throws
        // NumberFormatException.
        return Integer.parseInt(hex.trim(), 16);
    }
  
    // Dictionary decoding; once the 24-byte record headers are read, the
    // buffer grows with the decoded data up to the total size they announce
    public int decompress(PacketHeader packetHeader) {
        // Each column has a 24-byte descriptor whose int at offset 20 is that column's size per
        // row.
        int descriptorSize = 24;
        // With 3 columns the buffer starts at 72 bytes and must be filled with descriptors before
        // the data size is known.
        int descriptorBytes = packetHeader.getColumnCount() * descriptorSize;
        decodeBuffer = new byte[descriptorBytes];
        decoderInput = new BitReader(packetHeader.data);
        int outputLimit = 0, readingDescriptors = 1;
        int outputIndex = 0;
        int nextAvailableIndex = firstCode;
        // A leading end code means no content, and readPacket drops the packet.
        int previousCode = decoderInput.readBits12();
        if (previousCode == clearCode)
            return 0;
        int firstPreviousCode = previousCode;
        decodeBuffer[outputIndex++] = (byte)previousCode;
        boolean finished = false;
        while (!finished) {
            int nextCode = decoderInput.readBits12();
            if (nextCode == clearCode)
                break;
            int stackSize;
            // A code not yet in the dictionary stands for the previous string plus that string's
            // own first byte; that byte goes at the bottom of the stack so it comes out last.
            if (nextCode >= nextAvailableIndex) {
                stackBuffer[0] = (byte)firstPreviousCode;
                stackSize = emitChain(stackBuffer, 1, previousCode);
            } else {
                stackSize = emitChain(stackBuffer, 0, nextCode);
            } 
            // The stack holds the string reversed, so its top is the first byte, which becomes the
            // suffix of the next dictionary entry.
            firstPreviousCode = stackBuffer[stackSize - 1];
            while (stackSize > 0) {
                // Once the descriptors are complete, the column sizes at offsets 20, 44, 68 and so
                // on are added up. Two columns of 4 and 8 bytes with rowCount 10 give 12 * 10 + 48
                // = 168 as the output limit.
                if (readingDescriptors != 0 && outputIndex >= descriptorBytes) {
                    readingDescriptors = 0;
                    int offset = 20;
                    long totalSize = 0L;
                    for (int i = 0; i < packetHeader.getColumnCount(); i++) {
                        totalSize += readInt(decodeBuffer, offset);
                        offset += 24;
                        // The sum is checked after each column, and a negative or over-int total
                        // returns 0, so readPacket drops the packet.
                        if (totalSize < 0L || totalSize > Integer.MAX_VALUE) {
                            decoderInput = null;
                            return 0;
                        }
                    } 
                    totalSize = totalSize * packetHeader.rowCount + descriptorBytes;
                    if (totalSize < descriptorBytes || totalSize > Integer.MAX_VALUE) {
                        decoderInput = null;
                        return 0;
                    }
                    outputLimit = (int) totalSize;
                } 
                // The buffer doubles on demand but never beyond the limit: 48 grows to 96, then to
                // 168.
                if (readingDescriptors == 0 && outputIndex >= decodeBuffer.length && decodeBuffer.length < outputLimit) {
                    long grownLength = decodeBuffer.length * 2L;
                    if (grownLength > outputLimit)
                        grownLength = outputLimit;
                    byte[] temp = new byte[(int) grownLength];
                    System.arraycopy(decodeBuffer, 0, temp, 0, outputIndex);
                    decodeBuffer = temp;
                } 
                decodeBuffer[outputIndex++] = stackBuffer[--stackSize];
                // Stops as soon as the limit is reached, even partway through a string.
                if (readingDescriptors == 0 && outputIndex >= outputLimit) {
                    finished = true;
                    break;
                } 
            } 
            // New entry = previous string + first byte of the current one; once code 4095 is
            // assigned no more entries are added, but decoding goes on with the existing ones.
            if (nextAvailableIndex <= maxCode) {
                prefixTable[nextAvailableIndex] = previousCode;
                suffixTable[nextAvailableIndex] = (byte) firstPreviousCode;
                nextAvailableIndex++;
            } 
            previousCode = nextCode;
        } 
        // Trims the buffer to the bytes written, so readPacket can use it directly.
        if (readingDescriptors == 0 && outputIndex < decodeBuffer.length) {
            byte[] temp = new byte[outputIndex];
            System.arraycopy(decodeBuffer, 0, temp, 0, outputIndex);
            decodeBuffer = temp;
        }
        decoderInput = null;
        return outputIndex;
    }
  
    // Writes the bytes of a code in reverse order and returns the new length
    private int emitChain(byte[] buffer, int writeIndex, int code) {
        // Codes above 255 follow their prefix links and write one suffix byte per step; a literal
        // byte ends the chain. If entry 258 has prefix 97 and suffix 98, it writes 98 then 97 and
        // returns writeIndex + 2.
        while (code > 255) {
            buffer[writeIndex++] = suffixTable[code];
            code = prefixTable[code];
        } 
        buffer[writeIndex++] = (byte)code;
        return writeIndex;
    } 
  
    /**
     * Builds the starting tree: root 0 with children at 1 and 2, the end code and the escape code,
     * each of weight 1. An internal node's index is the position of its first child, the second
     * child is at index + 1, link is the parent, and -1 in leafNode marks a byte not yet seen.
     */
    private void initDecoderTree(Tree tree) {
        tree.nodes[0].index = 1;
        tree.nodes[0].leaf = 0;
        tree.nodes[0].weight = 2;
        tree.nodes[0].link = -1;
        tree.nodes[1].index = clearCode;
        tree.nodes[1].leaf = 1;
        tree.nodes[1].weight = 1;
        tree.nodes[1].link = 0;
        tree.leafNode[clearCode] = 1;
        tree.nodes[2].index = 257;
        tree.nodes[2].leaf = 1;
        tree.nodes[2].weight = 1;
        tree.nodes[2].link = 0;
        tree.leafNode[257] = 2;
        tree.nodeCount = 3;
        for (int i = 0; i < clearCode; i++)
            tree.leafNode[i] = -1;
    }
  
    // Adaptive Huffman decoding
    public int decompressStream(byte[] source, int length, byte[] dest) {
        // A fresh tree per packet, so the model never carries over between packets.
        Tree huffmanTree = new Tree();
        this.bitReader = new BitReader(source.length);
        int destIndex = 0;
        // Writes into the decodeBuffer field that readPacket sized to 4000 and grows it in
        // 4000-byte steps: after byte 4000 it becomes 8000, keeping what was written.
        int capacity = 4000;
        this.bitReader.reset();
        this.bitReader.load(source, length);
        initDecoderTree(huffmanTree);
        while (this.bitReader.hasMore()) {
            int code = decodeSymbol(huffmanTree, this.bitReader);
            if (code == clearCode)
                break;
            decodeBuffer[destIndex++] = (byte)code;
            if (destIndex == capacity) {
                byte[] newBuffer = new byte[capacity += 4000];
                System.arraycopy(decodeBuffer, 0, newBuffer, 0, capacity - 4000);
                decodeBuffer = newBuffer;
            } 
            // The model is updated after every symbol, including one just added through the
            // escape.
            incrementWeight(huffmanTree, code);
        } 
        return destIndex;
    }
  
    private int decodeSymbol(Tree tree, BitReader reader) {
        // Starts at the root and reads one bit per internal node: 0 moves to the first child, 1 to
        // the second.
        int index = 0;
        while (tree.nodes[index].leaf == 0) {
            int next = tree.nodes[index].index;
            IntHolder bit = new IntHolder();
            reader.readBits(bit, 1);
            index = next + bit.value;
        } 
        int code = tree.nodes[index].index;
        // Code 257 escapes a literal 8-bit symbol not yet in the tree
        if (code == 257) {
            IntHolder literal = new IntHolder();
            reader.readBits(literal, 8);
            insertNode(tree, literal.value);
            code = literal.value;
        } 
        return code;
    }
  
    /**
     * Splits the last node: its leaf moves to a new slot and it becomes the parent of that slot
     * and a new leaf of weight 0 for the code. With the first 3 nodes, node 2 moves to 3, the new
     * byte goes to 4, and node 2 points to 3.
     */
    private void insertNode(Tree tree, int code) {
        int oldLeaf = tree.nodeCount - 1;
        int newInternal = tree.nodeCount;
        int newLeaf = tree.nodeCount + 1;
        tree.nodeCount += 2;
        tree.nodes[newInternal] = tree.nodes[oldLeaf].copy();
        tree.nodes[newInternal].link = oldLeaf;
        tree.leafNode[tree.nodes[newInternal].index] = newInternal;
        tree.nodes[oldLeaf].index = newInternal;
        tree.nodes[oldLeaf].leaf = 0;
        tree.nodes[newLeaf].index = code;
        tree.nodes[newLeaf].leaf = 1;
        tree.nodes[newLeaf].weight = 0;
        tree.nodes[newLeaf].link = oldLeaf;
        tree.leafNode[code] = newLeaf;
    }
  
    private void incrementWeight(Tree tree, int index) {
        // When the root weight reaches 32768, all weights are halved by rebuilding the tree before
        // counting the new symbol.
        if (tree.nodes[0].weight == 32768)
            rebuildTree(tree);
        // Walks from the symbol's leaf up to the root through parent links, adding 1 at each
        // level. Any node that now outweighs earlier nodes moves forward, keeping weights
        // non-increasing by position. With weights [5, 3, 3, 2], if node 3 rises to 4 it is
        // swapped with node 1.
        for (int current = tree.leafNode[index]; current != -1; current = tree.nodes[current].link) {
            tree.nodes[current].weight++;
            int pos = current;
            while (pos > 0 && tree.nodes[pos - 1].weight < tree.nodes[current].weight)
                pos--;
            if (current != pos) {
                swapNodes(tree, current, pos);
                current = pos;
            } 
        } 
    } 
  
    private void rebuildTree(Tree tree) {
        // First packs all leaves at the end with halved weights, rounded up: 7 becomes 4 and 1
        // stays 1.
        int writePos = tree.nodeCount - 1;
        for (int i = writePos; i >= 0; i--) {
            if (tree.nodes[i].leaf != 0) {
                tree.nodes[writePos] = tree.nodes[i].copy();
                tree.nodes[writePos].weight = (tree.nodes[writePos].weight + 1) / 2;
                writePos--;
            } 
        } 
        // Then builds the internal nodes from the back, pairing nodes readPos and readPos + 1.
        // Each sum is shifted into place so weights stay ordered.
        int readPos = tree.nodeCount - 2;
        for (; writePos >= 0; writePos--) {
            int i = readPos + 1;
            tree.nodes[writePos].weight = tree.nodes[readPos].weight + tree.nodes[i].weight;
            int sum = tree.nodes[writePos].weight;
            tree.nodes[writePos].leaf = 0;
            for (i = writePos + 1; sum < tree.nodes[i].weight; i++);
            i--;
            System.arraycopy(tree.nodes, writePos + 1, tree.nodes, writePos, i - writePos);
            tree.nodes[i] = tree.nodes[i].copy();
            tree.nodes[i].weight = sum;
            tree.nodes[i].index = readPos;
            tree.nodes[i].leaf = 0;
            readPos -= 2;
        } 
        // Finally recomputes leafNode for each leaf and the parent link of both children of each
        // internal node.
        for (int j = tree.nodeCount - 1; j >= 0; j--) {
            if (tree.nodes[j].leaf != 0) {
                int index = tree.nodes[j].index;
                tree.leafNode[index] = j;
                continue;
            } 
            int idx = tree.nodes[j].index;
            TreeNode temp = tree.nodes[idx];
            tree.nodes[idx + 1].link = j;
            temp.link = j;
        } 
    } 
  
    /**
     * First redirects whatever points at each position: the leafNode entry for a leaf, or the
     * children's parent links for an internal node. Then it swaps the contents, while each
     * position keeps its own parent link.
     */
    private void swapNodes(Tree tree, int first, int second) {
        if (tree.nodes[first].leaf != 0) {
            tree.leafNode[tree.nodes[first].index] = second;
        } else {
            int idx = tree.nodes[first].index;
            tree.nodes[idx].link = second;
            tree.nodes[idx + 1].link = second;
        } 
        if (tree.nodes[second].leaf != 0) {
            tree.leafNode[tree.nodes[second].index] = first;
        } else {
            int idx = tree.nodes[second].index;
            tree.nodes[idx].link = first;
            tree.nodes[idx + 1].link = first;
        } 
        TreeNode temp = tree.nodes[first];
        tree.nodes[first] = tree.nodes[second].copy();
        tree.nodes[first].link = temp.link;
        temp.link = tree.nodes[second].link;
        tree.nodes[second] = temp;
    } 
  
    private class Tree {
        /**
         * One entry per symbol 0..257; 515 nodes is 2 * 258 - 1, enough for a tree with all 258
         * symbols as leaves.
         */
        public int[] leafNode = new int[258];
        
        public HexCodec.TreeNode[] nodes = new HexCodec.TreeNode[515];
        
        public int nodeCount;
        
        Tree() {
            for (int i = 0; i < this.nodes.length; i++)
                this.nodes[i] = new HexCodec.TreeNode();
        }
    }
  
    private class TreeNode {
        /**
         * Weight is the symbol count, link the parent position (-1 for the root), leaf a 0/1 flag,
         * and index the symbol for a leaf or the first child position for an internal node.
         */
        public int weight = 0;
        
        public int link = 0;
        
        public int leaf = 0;
        
        public int index = 0;

        /**
         * Swaps and moves store copies, so no two positions share one node object.
         */
        TreeNode copy() {
            TreeNode node = new TreeNode();
            node.weight = weight;
            node.link = link;
            node.leaf = leaf;
            node.index = index;
            return node;
        }
    }
}
