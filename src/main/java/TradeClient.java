/*
 * Runs a MIDP trading client: a static stack of Config forms drawn on one shared canvas, a
 * bitmap-font text renderer built from PNG sheets unpacked from resources.pak, helpers that build
 * request packets and queue them on HexCodec, and a run loop that drains the reply queue. Almost
 * all state is static and shared, so the constructor must run first to set instance and network,
 * and setMidlet must run before anything touches the display. run loads the resource pak, fills
 * the image cache, prepares the font tables and shows the login form. It then passes each queued
 * reply, by its packet type, to the Config update and the open tables and screens that use it. The
 * loop sleeps 100 ms between passes, and timers started from reply handlers count down dealer
 * offers on their own threads.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Every member other than run and the constructor is static, so one TradeClient object serves the
 * whole program through the static instance and network fields. run is the body of the client's
 * main thread.
 */
public class TradeClient
        implements Runnable{
    
    /**
     * Build code put into both registration packets when the MIDlet-BCode application property
     * cannot be read, is missing or is empty.
     */
    public static String fallbackCode="mobierror";
    /**
     * The run loop only ever clears this flag, when a reply of most of the handled types arrives.
     */
    public static boolean awaitingReply=false;
    
    public static boolean sendingPacket = false;
    public static boolean receivingPacket = false;
    /**
     * Set by the constructor. loadResourcePak reaches getResourceAsStream through it, and the run
     * loop locks it while draining replies, so a TradeClient must exist before either runs.
     */
    public static TradeClient instance;
    /**
     * Created by the constructor. Every send helper and the run loop go through it, so calling
     * them before a TradeClient exists throws NullPointerException.
     */
    public static HexCodec network;
    /**
     * While non-null, the quote table is refreshed with showFilteredList after every quote reply
     * handled in the run loop.
     */
    public static TableView quoteTable=null;
    /**
     * The chart handlers in the run loop use this view only after finding a form of type 3 on the
     * stack. The chart history handler also checks it against null.
     */
    public static GraphView chart=null;
    public static boolean quotesOpen = false;
    public static boolean accountStateOpen = false;
    public static boolean commonPositionsOpen = false;
    public static boolean newsOpen = false;
    /**
     * Declared as a Vector but created as a Stack. Only Vector methods are used, with index 0 as
     * the bottom and the last element as the top. Changes to it are made while holding screenLock.
     */
    public static Vector screenStack = new Stack();
    public static MIDlet midlet = null;
    public static Display display = null;
    /**
     * Non-null while setScreen shows a separate Displayable in place of mainCanvas. While it is
     * set, peekScreen, getScreen, screenCount and getCanvases report an empty stack and
     * refreshScreen does nothing.
     */
    public static Displayable currentScreen = null;
    /**
     * The single canvas on which the stacked forms are drawn. showMainCanvas and run put it on the
     * display.
     */
    public static Config mainCanvas = new Config(null);
    /**
     * Set to true when run starts. The main loop keeps going while it stays true.
     */
    public static boolean running;
    /**
     * Guards every change to screenStack. The stack methods release it before they call
     * refreshScreen, so painting never happens while it is held.
     */
    public static Object screenLock = new Object();
    
    /** Creates a new instance of TradeClient */
    public TradeClient() {
        instance=this;
        network=new HexCodec();
    }
    
    /**
     * Must be called before setScreen, showMainCanvas or run, which all reach the display through
     * getDisplay. Before that call getDisplay returns null.
     */
    public static void setMidlet(MIDlet midletInstance ) {
        midlet = midletInstance;
        display = Display.getDisplay( midletInstance );
    }
    
    public static MIDlet getMidlet() {
        return midlet;
    }
    
    public static Display getDisplay() {
        return display;
    }
    
    /**
     * Showing a Displayable this way hides the stack: currentScreen becomes non-null, so the stack
     * accessors return empty results until showMainCanvas clears it again.
     */
    public static void setScreen(Displayable s)  {
        currentScreen = s;
        getDisplay().setCurrent( currentScreen );
    }
    
    /**
     * currentScreen is cleared before the canvas is shown, so the stack accessors and
     * refreshScreen work on mainCanvas again right away.
     */
    public static void showMainCanvas()  {
        currentScreen = null;
        getDisplay().setCurrent( mainCanvas );
    }
    
    /**
     * Adds screen as the new top. A repaint happens only when show is true and mainCanvas is being
     * shown. A push made while another Displayable is up stays unseen until the canvas returns.
     */
    public static void pushScreen( Displayable screen, boolean show ) {
        synchronized ( screenLock ) {
            screenStack.addElement( screen );
        }
        
        if( show && currentScreen == null ) refreshScreen();
    }
    
    /**
     * serviceRepaints after repaint makes the canvas paint before the call returns, so a caller
     * sees the screen updated before its next step. The call does nothing while currentScreen is
     * set.
     */
    public static void refreshScreen() {
        if( currentScreen == null ) {
            mainCanvas.repaint();
            mainCanvas.serviceRepaints();
        }
    }
    
    /**
     * Same as refreshScreen. The run loop calls it after the code tables and bank details replies.
     */
    public static void repaintCanvas() {
        refreshScreen();
    }
    
    /**
     * Empties the stack and then pushes screen, so screen becomes its only entry. Whether the push
     * repaints depends on show, as in pushScreen.
     */
    public static void replaceScreen( Displayable screen, boolean show ) {
        clearScreens();
        pushScreen( screen, show );
    }
    
    /**
     * The bottom screen is never popped: with one entry or none the call changes nothing. With
     * three screens, for example, the size drops to two, and the new top is repainted if
     * mainCanvas is showing.
     */
    public static void popScreen() {
        boolean repaint = false;
        
        synchronized( screenLock ) {
            if( screenStack.size() > 1 ) {
                // setSize with one less than the size drops the last element, which is the top of
                // the stack.
                screenStack.setSize( screenStack.size() - 1);
                if( !screenStack.isEmpty() && currentScreen == null )
                    repaint = true;
            }
        }
        
        if (repaint) {
            refreshScreen();
        }
    }
    
    /**
     * Returns the top entry, or null when the stack is empty or a separate Displayable is showing.
     */
    public static Displayable peekScreen() {
        Displayable result = null;
        if( !screenStack.isEmpty() && currentScreen == null ) {
            result = (Displayable)screenStack.elementAt( screenStack.size() - 1);
        }
        return result;
    }
    
    /**
     * Index 0 is the bottom screen. An out-of-range index gives null, and so does any index while
     * currentScreen is set.
     */
    public static Displayable getScreen( int idx ) {
        if( idx >= 0 && idx < screenStack.size() ) {
            if( currentScreen != null )
                return null;
            return (Displayable)screenStack.elementAt( idx );
        }
        return null;
    }
    
    /**
     * Unlike getScreen, this ignores currentScreen, so hasScreenOfType still sees the stacked
     * forms while another Displayable is shown. The entry is cast to Config.
     */
    public static Config getCanvas( int idx ) {
        if( idx >= 0 && idx < screenStack.size() )
            return (Config)screenStack.elementAt( idx );
        return null;
    }
    
    /**
     * Reports 0 while currentScreen is set. Loops bounded by it, such as findCanvasByType and
     * findTable, then find nothing.
     */
    public static int screenCount() {
        if( currentScreen == null ) {
            return screenStack.size();
        }
        else return 0;
    }
    
    /**
     * Removes the first occurrence of screen from anywhere in the stack and returns whether it was
     * there. A repaint needs show, the canvas showing and at least one screen left.
     */
    public static boolean removeScreen( Displayable screen, boolean show ) {
        boolean result;
        synchronized( screenLock ) {
            result = screenStack.removeElement( screen );
        }
        if( currentScreen == null && show && screenStack.size() > 0 ) {
            refreshScreen();
        }
        return result;
    }
    
    /**
     * Keeps only the bottom entry. The emptiness check matters because setSize(1) on an empty
     * Vector would add a null entry.
     */
    public static void clearToRootScreen( boolean show ) {
        synchronized( screenLock ) {
            if( !screenStack.isEmpty() ) {
                screenStack.setSize( 1 );
            }
        }
        if( show && currentScreen == null )
        {
            refreshScreen();
        }
    }
    
    
    /**
     * Does not repaint. replaceScreen leaves the repaint to the push that follows it.
     */
    public static void clearScreens() {
        synchronized( screenLock ) {
            screenStack.removeAllElements();
        }
    }
    
    /**
     * The copy is made under the lock, so the returned array is a snapshot that later pushes and
     * pops do not change. copyInto needs every stacked element to be a Config. An empty array is
     * returned while currentScreen is set.
     */
    public static Config[] getCanvases() {
        synchronized( screenLock ) {
            Config [] result;
            
            if( currentScreen == null ) {
                result = new Config[screenStack.size()];
                screenStack.copyInto( result );
            }
            else result = new Config[0];
            
            return result;
        }
    }
    
    /**
     * Resource base names, indexed by the idx passed to loadPngImage. prepareFontData takes its
     * four font sheets from indexes 6, 7, 9 and 11. reloadImages copies pak images into the cache
     * by position, so pak entry i fills the slot of name i.
     */
    private static final String [] imageNames = new String[]
    {"ad", "al","ar","au","cc" ,"ce" ,"f" ,"fb" ,"fc" ,"fn" ,"fs" ,"fw" ,
            "ia" ,"ic" ,"icp" ,"id" ,"ida" ,"ie" ,"ig" ,"ih" ,"in" ,"io" ,"ior" ,
            "iq" ,"ira" ,"is" ,"lal" ,"ral" ,"rc" ,"rcw" ,"re" ,"rew" ,"w" ,
            "wn" ,"wni" ,"wnn" ,"wno"};
    
    /**
     * Sizes both image arrays. loadResourcePak stores pak entry i at index i, so the pak must hold
     * no more entries than this.
     */
    public static final int imageCount = imageNames.length;
   
    /**
     * Negative indexes and indexes above imageCount give null. Other indexes go through the cache
     * in loadImageFile, which loads the .png of that name from the root of the JAR on a miss.
     */
    public static Image loadPngImage( int idx ) {
        
        if( idx < 0 || idx > imageCount)
            return null;
        
        return loadImageFile( idx, ".png" );
    }
    
    /**
     * Linear search with an exact string comparison. It returns -1 when no name matches, for
     * example for a name given with its extension.
     */
    public static int indexOfImageName( String name ) {
        for( int i = 0 ; i < imageNames.length ; i ++ )
            if( imageNames[i].compareTo( name ) == 0 )
                return i;
        return -1;
    }
    
    /**
     * One slot per image name, filled on the first load of each image. reloadImages replaces it
     * with a new array seeded from pakImages.
     */
    private static Image imageCache[];
    /**
     * Images decoded from resources.pak in pak order. They are kept so that reloadImages can
     * refill a fresh cache.
     */
    private static Image pakImages[];
    
    /**
     * A cache hit returns without touching the resource. On a miss the .png is decoded. If that
     * runs out of memory, reloadImages swaps in a fresh cache array and the load is tried once
     * more, and a second OutOfMemoryError is not caught here. A missing resource gives null, and
     * nothing is cached, so the next call tries again.
     */
    private static Image loadImageFile( int idx, String ext ) {
        Image image = null;
        
        if( imageCache[idx] != null ) return imageCache[idx];
        
        try {
            try
            {
                // Requesting a collection before each decode lets createImage start with as much
                // free heap as the collector can recover.
                System.gc();
                image = Image.createImage( "/"+ imageNames[idx] + ext );
            }
            catch (OutOfMemoryError error)
            {
                reloadImages();
                image = Image.createImage( "/" + imageNames[idx] + ext);
            }
        }
        catch( IOException e )
        {
        }
        if( image != null )
        {
            // Stored in whichever array imageCache holds at this point, which after an
            // out-of-memory retry is the fresh one made by reloadImages.
            imageCache[idx] = image;
        }
        return image;
    }
    
    /**
     * Replacing the array drops the old cache's references, so images held only there can be
     * collected. After requesting a collection and pausing 300 ms, it seeds the cache with the pak
     * images by position. loadResourcePak must have run first, or arraycopy gets a null source.
     */
    public static void reloadImages()
    {
        imageCache = new Image[imageCount];
        System.gc();
        
        try
        {
            Thread.sleep( 300L);
        }
        catch (InterruptedException ex)
        {
        }
        // Both arrays have imageCount slots, so the copy covers the whole cache. Slots for which
        // the pak held no image stay null and are loaded from .png files on demand.
        System.arraycopy(pakImages, 0, imageCache, 0, imageCount);
       
    }
    
    /**
     * The pak starts with a 16-bit entry count. A header follows for each entry: two longs and a
     * UTF name. Then come the image bytes of all entries back to back, in header order. Only the
     * second long, the byte length, is used to read each image. An IOException stops loading and
     * leaves the remaining pakImages slots null.
     */
    private static void loadResourcePak()
    {
        pakImages = new Image[imageCount];
        
        // Uses the instance set by the constructor to look up the pak at the root of the JAR.
        InputStream stream = instance.getClass().getResourceAsStream("/resources.pak" );
        
        DataInputStream inputStream = new DataInputStream( stream );
        
        try
        {
            short number = inputStream.readShort();
            String[] names = new String[number];
            long[][] entries = new long[number][2];
            int maxLength = 0;
            for (int i = 0; i < number; i++)
            {
                entries[i][0] = inputStream.readLong();
                entries[i][1] = inputStream.readLong();
                
                // The largest entry length sizes one shared buffer that every image is read into
                // in turn. Lengths of 900, 4000 and 1200, for example, give a 4000-byte buffer.
                maxLength = maxLength < entries[i][1] ? (int )entries[i][1]  : maxLength;
                
                names[i] = inputStream.readUTF();
            }
            
            byte[] buf = new byte[maxLength];
            
            for (int i = 0; i < number; i++)
            {
                // read may return fewer bytes than asked for, so the whole entry is read.
                inputStream.readFully( buf, 0, (int )entries[i][1] );
                
                // Entry i of the pak becomes pakImages[i], so the order of entries in the pak
                // fixes which image name each one replaces in the cache.
                pakImages[i] = Image.createImage(buf, 0, (int )entries[i][1]);
            }
            
            // The stream is closed only when every entry has been read. An IOException goes
            // straight to the empty catch.
            inputStream.close();
            inputStream = null;
            System.gc();
        }
        catch (IOException e) { }
    }
    
    /**
     * Order matters: reloadImages copies from pakImages, so the pak must be read before the cache
     * is seeded.
     */
    private  void loadAllResources()
    {
        
        loadResourcePak();
        
        reloadImages();
        
        
    }
    public static void setClipRect(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
    }
    
    /**
     * Sums glyph advance widths in pixels. Styles 2, 3 and 4 pick their own width tables, and
     * every other value, including 0 and 1, uses the default set. A character whose slot lies
     * outside the table adds 3 pixels, as drawText advances for it, so measured and drawn widths
     * agree.
     */
    public static int measureText( String s, int font) {
        int w = 0;
        
        //select how many group of symbol
        int glyphCount;
        int widths[];
        switch( font ) {
            case 2:
                glyphCount = glyphCountB;
                widths = glyphWidthB;
                break;
            case 3:
                glyphCount = glyphCountC;
                widths = glyphWidthC;
                break;
            case 4:
                glyphCount = glyphCountD;
                widths = glyphWidthD;
                break;
            default:
                glyphCount = glyphCountA;
                widths = glyphWidthA;
                break;
        }
        
        int len = s.length();
        
        for( int i = 0 ; i < len ; i ++ )
        {
            char ch = s.charAt(i);
            int idx = glyphIndex( ch, font );
    
            if( idx >= glyphCount || idx < 0)
                w += 3;
            else
                w += widths[idx];
        }
        return w;
    }
    
    //draw image
    public static void drawImageAt( Graphics gr,  Image image, int x, int y, int anchor )
    {
        gr.drawImage( image, x, y, anchor );
    }
    
    
    //draw filled rect
    public static void fillRectangle( Graphics gr, int x, int y, int w, int h )
    {
        gr.fillRect( x, y, w, h );
    }
    
    //draw empty rect
    public static void drawRectangle( Graphics gr, int x, int y, int w, int h )
    {
        gr.drawRect( x, y, w, h );
    }
    
    
    
    //draw line
    public static void drawLineAt( Graphics gr, int x1, int y1, int x2, int y2 )
    {
        gr.drawLine( x1, y1, x2, y2 );
    }
    
    
    // calculating number of letter in font string
    public static int glyphIndex( char ch, int font) {
        
        // ' ' - 'z'; digits and punctuation of font 0 are stored after the Cyrillic letters
        if( ch >= 32 && ch <= 122 ) {
            // For font 0, the characters '.' to '9' move 141 slots past their ASCII slot. '0' (48)
            // gives 16 + 141 = 157, and '9' gives 166, the last of the 167 slots. Other fonts keep
            // '0' at 16.
            if( ch >= 46 && ch <= 57 && font == 0)
                return ch - charOffset + 94 + 11 + 36;
            else
                return ch - charOffset;
        }
        
        // А-я
        if( ch >= 1040 && ch <= 1103 )
            return 64+27+ch-1040;
        
        // '№' uses slot 46, the same slot as 'N' (78 - 32). The Cyrillic range above starts at 91:
        // 'А' gives 91 and 'я' gives 91 + 63 = 154, the last slot of the 155-glyph tables.
        if( ch == '\u2116' )
            return 78-charOffset;
        
        // 'Ё' reuses slot 96, the slot that 'Е' (1045) also maps to: 91 + 5.
        if( ch == '\u0401' )
            return 64+32;
        
        // 'ё' reuses slot 128, the slot of 'е' (1077): 91 + 37.
        if( ch == '\u0451' )
            return 64+32+32;
        
        // Any other character maps to slot 0, which the space also uses.
        return 32-charOffset;
    }
    
    /**
     * Each sheet holds two glyph rows, so half its height is the height of one row: a 24-pixel
     * sheet gives 12. Needs prepareFontData to have loaded the sheets. Style 1 and unknown styles
     * fall back to the default sheet.
     */
    public static int fontHalfHeight( int fontStyle ) {
        switch( fontStyle ) {
            case 0:
                return fontImageA.getHeight()/2;
            case 2:
                return fontImageB.getHeight()/2;
            case 3:
                return fontImageC.getHeight()/2;
            case 4:
                return fontImageD.getHeight()/2;
            default:
                return fontImageA.getHeight()/2;
        }
    }
    
    // calculate 0-9 and A-Z
    public static int digitOrLetterIndex(char ch)
    {
        // Reads one base-36 digit: '0' to '9' give 0 to 9, and 'A' to 'Z' give 10 to 35. Any other
        // character, lower case included, gives 0.
        if (ch >= '0' && ch <= '9')
        {
            return ch - '0';
        }
        else if (ch >= 'A' && ch <= 'Z')
        {
            return ch - 'A' + 10;
        }
        return 0;
    }
    
    // default font (style 0 and unknown styles)
    public static Image fontImageA;
    /**
     * 167 slots, 91 in the first sheet row and 76 in the second. The slots past the Cyrillic range
     * hold the font-0 glyphs for '.' to '9', which glyphIndex places at 155 to 166.
     */
    public static final int glyphCountA = 167;
    /**
     * Source x, source y and advance width of each glyph. They stay zero until prepareFontData
     * fills them.
     */
    public static int[] glyphXA = new int[ glyphCountA ],
            glyphYA = new int[glyphCountA],
            glyphWidthA = new int[glyphCountA];
    /**
     * Height of one glyph row, half of the sheet height, used as the height of each drawn region.
     */
    public static int glyphRowHeightA;
    /**
     * Width of one of the 91 grid columns. drawText uses it as a margin to the left of the clip.
     */
    public static int glyphColWidthA;
    /**
     * Read with digitOrLetterIndex. It must hold at least glyphCountA + 1 characters, because
     * glyph i uses the character at i + 1 after the shared base in position 0.
     */
    public static String glyphWidthCodesA = "121345651223514123233333333113435644444454134454444455456555222532444443441342544343434354344444555444345343345355435665445444434454443454443433535456554354123233333333";
    
    // font style 2
    public static Image fontImageB;
    /**
     * 155 slots: the space through 'z' in 91 slots, then the Cyrillic range ending at 154. These
     * styles keep digits in their ASCII slots.
     */
    public static final int glyphCountB = 155;
    public static int[] glyphXB = new int[ glyphCountB ],
            glyphYB = new int[glyphCountB],
            glyphWidthB = new int[glyphCountB];
    public static int glyphRowHeightB;
    public static int glyphColWidthB;
    public static String glyphWidthCodesB = "121365671333512165355555555115554765554455135465555555557554262562444443541241744443434454436554647455566555555575757867558544435474444464444434545478565464";
    
    // font style 3
    public static Image fontImageC;
    public static final int glyphCountC = 155;
    public static int[] glyphXC = new int[ glyphCountC ],
            glyphYC = new int[glyphCountC],
            glyphWidthC = new int[glyphCountC];
    public static int glyphRowHeightC;
    public static int glyphColWidthC;
    public static String glyphWidthCodesC = "132476782336623266466766666226566877777777277687777776778767363672666664662353866664646686657775868777778776776787878878578766656686666676666666867688685686";
    
    // font style 4
    public static Image fontImageD;
    public static final int glyphCountD = 155;
    public static int[] glyphXD = new int[ glyphCountD ],
            glyphYD = new int[glyphCountD],
            glyphWidthD = new int[glyphCountD];
    public static int glyphRowHeightD;
    public static int glyphColWidthD;
    public static String glyphWidthCodesD = "132476782336623266466766666226566877777777277687777776778767363672666664662353866664646686657775868777778776776787878878578766656686666676666666867688685686";
    
    /**
     * Subtracted in glyphIndex, so the space maps to slot 0 and 'z' to 90.
     */
    public static final char charOffset = ' ';
    
    /**
     * For each of the four fonts, it loads the sheet and divides it into a grid of 91 columns by 2
     * rows. For glyph i it records the cell at column i % 91, row i / 91, and the glyph's advance
     * width. It must run after the images are loaded and before drawText, measureText or
     * fontHalfHeight are used. A sheet that fails to load makes getWidth throw
     * NullPointerException.
     */
    public static void prepareFontData()
    {
        
        final int glyphPerLineA = 91;
        final int glyphPerLineB = 91;
        final int glyphPerLineC = 91;
        final int glyphPerLineD = 91;
        final int glyphSetCountA = 2;
        final int glyphSetCountD = 2;
        final int glyphSetCountC = 2;
        final int glyphSetCountB = 2;
       
        fontImageA = loadPngImage(6);
        int srcWidthA = fontImageA.getWidth();
        int srcHeightA = fontImageA.getHeight();
        glyphRowHeightA = srcHeightA / glyphSetCountA;
        glyphColWidthA = srcWidthA / glyphPerLineA;
        
        // The base is read once for each font and added to the code of each glyph. With a base of
        // '1' and a code of 'A', a glyph would be 1 + 10 = 11 pixels wide.
        int baseWidth = digitOrLetterIndex( glyphWidthCodesA.charAt(0) );
        for( int i = 0 ; i < glyphCountA ; i ++ )
        {
            int column = i % glyphPerLineA;
            int row = i / glyphPerLineA;
            
            // Multiplying before dividing spreads the columns over the full width when it is not a
            // multiple of 91. For a 1000-pixel sheet, column 90 starts at 1000 * 90 / 91 = 989,
            // while 90 columns of width 10 would reach only 900.
            glyphXA[i] = srcWidthA * column / glyphPerLineA;
            // Glyph 100 is in row 1, so on a 24-pixel sheet it starts at y = 24 * 1 / 2 = 12.
            glyphYA[i] = srcHeightA * row / glyphSetCountA;
            // glyphWidthCodesA - string of numbers where widths are stored,
            // in 0-9 and A-Z symbols; the first one is added to every width
            glyphWidthA[i] = baseWidth + digitOrLetterIndex( glyphWidthCodesA.charAt(i + 1) );
        }
        
        // Style 2 uses the same steps with its own tables, taking its sheet from image index 9.
        fontImageB = loadPngImage(9);
        int srcWidthB = fontImageB.getWidth();
        int srcHeightB = fontImageB.getHeight();
        glyphRowHeightB = srcHeightB / glyphSetCountB;
        glyphColWidthB = srcWidthB / glyphPerLineB;
        
        baseWidth = digitOrLetterIndex( glyphWidthCodesB.charAt(0) );
        for( int i = 0 ; i < glyphCountB ; i ++ )
        {
            int column = i % glyphPerLineB;
            int row = i / glyphPerLineB;
            
            glyphXB[i] = srcWidthB * column / glyphPerLineB;
            glyphYB[i] = srcHeightB * row / glyphSetCountB;
            // glyphWidthCodesB - string of numbers where widths are stored,
            // in 0-9 and A-Z symbols; the first one is added to every width
            glyphWidthB[i] = baseWidth + digitOrLetterIndex( glyphWidthCodesB.charAt(i + 1) );
        }
        
        // Style 3 takes its sheet from image index 11.
        fontImageC = loadPngImage(11);
        int srcWidthC = fontImageC.getWidth();
        int srcHeightC = fontImageC.getHeight();
        glyphRowHeightC = srcHeightC / glyphSetCountC;
        glyphColWidthC = srcWidthC / glyphPerLineC;
        
        baseWidth = digitOrLetterIndex( glyphWidthCodesC.charAt(0) );
        for( int i = 0 ; i < glyphCountC ; i ++ )
        {
            int column = i % glyphPerLineC;
            int row = i / glyphPerLineC;
            
            glyphXC[i] = srcWidthC * column / glyphPerLineC;
            glyphYC[i] = srcHeightC * row / glyphSetCountC;
            // glyphWidthCodesC - string of numbers where widths are stored,
            // in 0-9 and A-Z symbols; the first one is added to every width
            glyphWidthC[i] = baseWidth + digitOrLetterIndex( glyphWidthCodesC.charAt(i + 1) );
        }
        
        // Style 4 takes its sheet from image index 7.
        fontImageD = loadPngImage(7);
        int srcWidthD = fontImageD.getWidth();
        int srcHeightD = fontImageD.getHeight();
        glyphRowHeightD = srcHeightD / glyphSetCountD;
        glyphColWidthD = srcWidthD / glyphPerLineD;
        
        baseWidth = digitOrLetterIndex( glyphWidthCodesD.charAt(0) );
        for( int i = 0 ; i < glyphCountD ; i ++ )
        {
            int column = i % glyphPerLineD;
            int row = i / glyphPerLineD;
            
            glyphXD[i] = srcWidthD * column / glyphPerLineD;
            glyphYD[i] = srcHeightD * row / glyphSetCountD;
            // glyphWidthCodesD - string of numbers where widths are stored,
            // in 0-9 and A-Z symbols; the first one is added to every width
            glyphWidthD[i] = baseWidth + digitOrLetterIndex( glyphWidthCodesD.charAt(i + 1) );
        }
        
    }
  
  
    /**
     * Draws s one glyph region at a time, with y as the top edge. anchor 0 puts x at the left edge
     * and 1 centres the text on x. Any other value ends the text at x, because shift is then the
     * full measured width. A null string or a missing sheet draws nothing, and any exception is
     * swallowed.
     */
    public static void drawText( Graphics g, String s, int x, int y, int anchor, int font ) 
    {
        if( s == null ) return;
        
        try {
            final Image fontImage;
            final int glyphColWidth;
            final int glyphCount;
            final int widths[];
            final int glyphXs[];
            final int glyphYs[];
            final int glyphRowHeight;
            
            switch( font ) {
                case 2:
                    fontImage = fontImageB ;
                    glyphColWidth = glyphColWidthB;
                    glyphCount = glyphCountB;
                    widths = glyphWidthB;
                    glyphXs = glyphXB;
                    glyphYs = glyphYB;
                    glyphRowHeight = glyphRowHeightB;
                    break;
                case 3:
                    fontImage = fontImageC;
                    glyphColWidth = glyphColWidthC;
                    glyphCount = glyphCountC;
                    widths = glyphWidthC;
                    glyphXs = glyphXC;
                    glyphYs = glyphYC;
                    glyphRowHeight = glyphRowHeightC;
                    break;
                case 4:
                    fontImage = fontImageD;
                    glyphColWidth = glyphColWidthD;
                    glyphCount = glyphCountD;
                    widths = glyphWidthD;
                    glyphXs = glyphXD;
                    glyphYs = glyphYD;
                    glyphRowHeight = glyphRowHeightD;
                    break;
                default:
                    fontImage = fontImageA;
                    glyphColWidth = glyphColWidthA;
                    glyphCount = glyphCountA;
                    widths = glyphWidthA;
                    glyphXs = glyphXA;
                    glyphYs = glyphYA;
                    glyphRowHeight = glyphRowHeightA;
                    break;
            }
            
            if( fontImage == null ) return;
            int shift;
            
            // For a measured width of 40 at x = 100, anchor 0 starts at 100, anchor 1 at 80 and
            // anchor 2 at 60.
            if( anchor == 0)
                shift = 0;
            else
            {
                shift = measureText( s, font );
                
                if( anchor == 1 )
                    shift /= 2;
            }
            
            int currentX = x - shift;

            // glyphs that end left of the clip are skipped, drawing stops right of the clip
            final int startDrawingX = g.getClipX() - glyphColWidth;
            // The skip boundary lies one column width left of the clip, so a glyph that starts a
            // little left of the clip still draws its visible part.
            final int endDrawingX = g.getClipX() + g.getClipWidth();
            int idx = 0, i = 0;
            int len = s.length();
            
            // The loop ends at the first glyph starting right of the clip's right edge, so a long
            // string costs only its visible part. Characters outside the table still advance 3
            // pixels without drawing.
            while (i < len && currentX <= endDrawingX)
            {
                char ch = s.charAt(i);
                idx = glyphIndex( ch, font );

                if (idx >= glyphCount || idx < 0)
                    currentX += 3;
                else
                {
                    if (currentX < startDrawingX)
                    {
                        currentX += widths[idx];
                    }
                    else
                    {
                        // The region is cut from the glyph's cell with the glyph's own width and
                        // the row height, left untransformed, and placed with its top-left corner
                        // at (currentX, y).
                        g.drawRegion(fontImage, glyphXs[idx], glyphYs[idx], widths[idx], glyphRowHeight, 0 , currentX, y, Graphics.TOP | Graphics.LEFT);

                        currentX += widths[idx];
                    }
                }
                i++;
            }
        } catch ( Exception e ) {
        }
    }
    
    //sending packet to server
    public static void sendStartMessage(String login, String password) {
        // Builds a packet of type 6 holding the login and the password. The counter is reset, so
        // this login goes out as request 1 and the counter is left at 2.
        StringList packet = new StringList((short) 6);
        packet.add(login);
        packet.add(password);
        // A login that is sent may be resent by itself until the server refuses it.
        network.autoLogin = true;
        network.requestCounter = 1;
        network.enqueueSend(packet, 6, network.requestCounter++);
    }
    
    /**
     * Has no body, so the progress calls in run do nothing apart from building their string
     * arguments.
     */
    public static void logStep( String step) {
    }
    
  
    //sending packet to server
    public static void sendQuotesRequest()
    {
        // Quotes are asked for as packet type 68, which is one of the two types the run loop's
        // quote handler accepts.
        network.autoPack(true,68);
    }
    
    
    public static void sendBankDetailsRequest() {
        network.sendBankDetailsRequest();
    }
    
   
    public static void sendOpenPositionsRequest() {
        network.sendOpenPositionsRequest();
    }
    
    //sending packet to server
    public static void sendNewsItemRequest()
    {
        // The request is sent only when the selected index falls inside newsIds. A null array
        // counts as empty.
        if( Config.selectedNews >= 0 &&  Config.selectedNews < ( Config.newsIds == null ? 0 : Config.newsIds.length) )
            network.sendNewsRequest( Config.newsIds[ Config.selectedNews ] );
    }
    
    //sending packet to server
    public static void sendNewsListRequest()
    {
        // Asks for items after the last one seen by starting one past lastNewsId: with lastNewsId
        // 41 the request starts at 42.
        network.sendNewsListRequest( Config.lastNewsId + 1 );
    }
   
    //sending packet to server
    public static void sendClosedPositionsRequest()
    {
        String toDate;
        
        // With closeSet1 set the range ends at today's date from Config, otherwise at endDateSet1.
        // It always starts at beginDateSet1.
        if( Config.closeSet1)
            toDate =  Config.currentDate();
        else
            toDate =  Config.endDateSet1;
        
        network.sendHistoryRequest( 0,  Config.beginDateSet1, toDate );
    }
   
    
    //sending packet to server
    public static void sendAccountHistoryRequest()
    {
        String toDate;
        
        // accountVisible chooses between today's date and endDateSet2 as the end of the range.
        if( Config.accountVisible )
            toDate = Config.currentDate();
        else
            toDate =  Config.endDateSet2 ;
        
        network.sendReportRequest( 0,  Config.balanceText, toDate );
    }
    
    //sending packet to server
    public static void sendCommonPositionsRequest()
    {
        String toDate;
        
        // With closeSet3 set the range ends today, otherwise at commonTo. It always starts at
        // beginDateSet3.
        if( Config.closeSet3 )
            toDate =  Config.currentDate();
        else
            toDate =  Config.commonTo ;
        
        network.sendDateRangeReport( Config.beginDateSet3, toDate );
    }
    
    
    //sending packet to server
    public static void sendAccountStateRequest()
    {
        String toDate;
        
        // With accountToday set the range ends today, otherwise at accountTo. It always starts at
        // accountFrom.
        if( Config.accountToday )
            toDate =  Config.currentDate();
        else
            toDate =  Config.accountTo;
        
        network.sendDateRangeSummary( Config.accountFrom, toDate );
    }
    
    //sending packet to server
    public static void sendOpeningOrdersRequest()
    {
        network.sendPendingOrdersRequest();
    }
    
    
    public static void sendCodeTablesRequest() {
        network.sendCodeTablesRequest();
    }
    
   
    /**
     * Searches from the top of the stack down and returns the topmost form with the given id.
     * While currentScreen is set, screenCount is 0, so the result is null. Each stacked entry is
     * cast to Config.
     */
    public static Config findCanvasByType(int type)
    {
        for(int j = screenCount() - 1; j >= 0; j--)
        {
            Config canvas = (Config)getScreen(j);
            if(canvas.getFormId() == type)
                return canvas;
        }

        return null;
    }
    
    
    /**
     * Scans the stack through getCanvas, so unlike findCanvasByType it still sees forms while a
     * separate Displayable is shown. Any exception during the scan, such as a null entry, gives
     * false.
     */
    public static boolean hasScreenOfType(int type)
    {
        boolean flag;
        try
        {
            flag = false;
            for(int j = screenStack.size() - 1; j >= 0; j--)
                if(getCanvas(j).getFormId() == type)
                    return true;

        }
        catch(Exception e)
        {
            flag = false;
        }
        return flag;
    }
 

    /**
     * Looks up the named item in every form with the given id, from the top down. The last match
     * wins, which is the one in the lowest such form. A failed cast or lookup ends the search and
     * returns whatever had been found before it.
     */
    public static TableView findTable(int type, String name)
    {
        TableView table = null;
        try
        {
            for(int j = screenCount() - 1; j >= 0; j--)
            {
                Config canvas = (Config)getScreen(j);
                if(canvas.getFormId() == type)
                    table = (TableView)canvas.findItem(name);
            }

        }
        catch(Exception e) { }
        return table;
    }
    
    //sending packet to server
    public static void sendRegistration(String login, String password, String mail, String firstName, String lastName, String country, boolean contest)
    {
        // Packet type 92 holds six NUL-terminated text fields and then an unterminated contest
        // flag of 1 or 0. It is queued as request 1. Its reply is handled in the run loop together
        // with types 80 and 112.
        StringList packet = new StringList((short)92);
        packet.add(login + "\0");
        packet.add(password + "\0");
        packet.add(mail + "\0");
        packet.add(firstName + "\0");
        packet.add(lastName + "\0");
        String bcode="";
        // getMidlet returns null before setMidlet has run. The NullPointerException catch then
        // turns that into the fallback code, as the null and empty checks below do for a missing
        // property.
        try
        {
            bcode = getMidlet().getAppProperty("MIDlet-BCode");
        }
        catch( NullPointerException e ) {
            bcode=fallbackCode;
        }
        
        if( bcode == null)
            bcode=fallbackCode;
        if( "".equals(bcode) )
            bcode=fallbackCode;
        
        // The country and the build code share one field, joined by '|'.
        String codeField = country + "|" + bcode;
        packet.add(codeField + "\0");
        if(contest)
            packet.add("1");
        else
            packet.add("0");
        
        network.enqueueSend(packet, 92, 1);
    }
    
    //sending packet to server
    public static boolean sendRealRegistration(String birthDate, String passportSeries, String passportNumber,
            String passportIssuer, String passportDate, boolean fromRussia, String country, int payType, String bank,
            String bik, String corrAccount, String payAccount, String inn, String lastName, String firstName,
            String middleName, String bankAccount, String recipient, String postcode, String address, String city,
            String region, String login, String password, String phonePassword, String phone, String mail)
    {
        // Builds packet type 112 with each text field wrapped in single quotes and queues it as
        // request 1. When either date fails Config.parseDate it shows an error and returns false
        // without sending, and the packet built so far is dropped.
        StringList packet = new StringList((short)112);
        packet.add("0");
        // The full name goes first as one quoted field of last, first and middle names separated
        // by spaces.
        packet.add("'" + lastName + " " + firstName + " " + middleName + "'");
        
        if(Config.parseDate(birthDate) == null)
        {
            Config.showMessageBox("Ошибка", "Неверный формат даты рождения!", "Назад", "", -1);
            return false;
        }
        
        packet.add("'" + birthDate + "'");
        packet.add("'" + passportSeries + "'");
        packet.add("'" + passportNumber + "'");
        packet.add("'" + passportIssuer + "'");
        if( Config.parseDate( passportDate ) == null )
        {
            Config.showMessageBox("Ошибка", "Неверный формат даты выдачи паспорта!", "Назад", "", -1);
            return false;
        }
        
        packet.add("'" + passportDate + "'");
        
        // When fromRussia is set, country is sent as an empty quoted field at this position. It is
        // still sent later in the packet.
        if(fromRussia)
        {
            packet.add("1");
            packet.add("''");
        }
        else
        {
            packet.add("0");
            packet.add("'" + country + "'");
        }
        
        // Today's date is written as year-month-day with month and day padded to two digits.
        // Calendar months start at 0, hence the + 1: the third month with day 5 gives -03-05.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        String today = "";
        today = today + calendar.get(Calendar.YEAR);
        today = today + "-";
        if(calendar.get(Calendar.MONTH) + 1 < 10)
            today = today + "0";
        
        today = today + (calendar.get(Calendar.MONTH) + 1);
        today = today + "-";
        if(calendar.get(Calendar.DAY_OF_MONTH) < 10)
            today = today + "0";
        
        today = today + calendar.get(Calendar.DAY_OF_MONTH);
        packet.add("'" + today + "'");
        packet.add(Integer.toString( payType ));
        packet.add("'" + bank + "'");
        packet.add("'" + bik + "'");
        packet.add("'" + corrAccount + "'");
        packet.add("'" + payAccount + "'");
        packet.add("'" + inn + "'");
        // One quoted field joins the full name, the bank account and the recipient, separated by
        // CRLF line breaks.
        packet.add("'" + lastName + " " + firstName + " " + middleName + "\r\n" + bankAccount + "\r\n" + recipient + "'");
        packet.add("'" + postcode + "'");
        packet.add("'" + address + "'");
        String bcode="";
        try
        {
            bcode = getMidlet().getAppProperty("MIDlet-BCode");
        }
        catch( NullPointerException e ) {
            bcode=fallbackCode;
        }
        
        if( bcode == null)
            bcode=fallbackCode;
        if( "".equals(bcode) )
            bcode=fallbackCode;
        
        // As in sendRegistration, the build code is appended after '|', here to the city field.
        String codeField = city + "|" + bcode;
        packet.add("'" + codeField + "'");
        packet.add("'" + region + "'");
        packet.add("'" + country + "'");
        packet.add("'" + login + "'");
        packet.add("'" + password + "'");
        packet.add("'" + phonePassword + "'");
        packet.add("'" + firstName + "'");
        packet.add("'" + middleName + "'");
        packet.add("'" + lastName + "'");
        packet.add("'" + phone + "'");
        packet.add("'" + mail + "'");
        packet.add("10");
        network.enqueueSend(packet, 112, 1);
        return true;
    }
    
    public void run() {
        // Loading resources comes first because prepareFontData reads the font sheets from the
        // image cache that loadAllResources fills.
        running = true;
        
        logStep("Before load resource: ");
        //----------------load all resource------------------------------
        loadAllResources();
        logStep("After load resource: ");
        prepareFontData();
        logStep("After prepare font data: ");
        
        Config.loadColors();
        // The refresh interval is set through parseIntOr from the text "1000", and its fallback is
        // also 1000.
        Config.savedRefreshInterval = Config.parseIntOr( "1000", 1000);
        
        // mainCanvas is put on the display before the login form is prepared and shown on it.
        getDisplay().setCurrent( mainCanvas );
        
        // prepare and show the login form
        Config.prepareScreen(6);
        Config.showScreen(6);
        
        logStep("After create login form: ");
        
        
        while( running ) {
            try {
                
                // repeat the login every 10 seconds until the session is ready
                if( ! network.sessionActive && loggedIn && network.autoLogin ) {
                    // Login is retried at most every 10 000 ms. lastLoginRetryTime starts at 0, so
                    // the first retry is sent on the first pass after the condition becomes true.
                    if( System.currentTimeMillis() - lastLoginRetryTime > 10 * 1000L) {
                        lastLoginRetryTime = System.currentTimeMillis();
                        // Each retry uses the credentials stored in Config, and sendStartMessage
                        // restarts the request counter at 1.
                        sendStartMessage( Config.loginName,  Config.loginPassword );
                    }
                }
                
                // Replies are handled while holding the TradeClient instance as the lock, for the
                // whole batch of this pass.
                synchronized(instance)
                {
                    if( !network.replyQueue.isEmpty() )
                    {
                    int i=0;
                    
                    // The size is read again on every pass while removeFirst removes entries, so i and
                    // the shrinking size meet partway. A batch of 4 queued responses handles 2 in
                    // this pass, and the rest wait for the next loop turn about 100 ms later.
                    while( i < network.replyQueue.size())
                    {
                        IntHolder packetType = new IntHolder();
                        IntHolder packetId = new IntHolder();
                        
                        // removeFirst fills packetType and packetId through the holders. Every handler
                        // below compares packetType.value, so the holders must be fresh objects
                        // for each response.
                        lastResponse = network.replyQueue.removeFirst( packetType, packetId);
                        
                        // A login reply is acted on only while no session is active, so a repeat
                        // after the session starts is ignored. In a non-empty reply the first row
                        // holds filter text, account number and a flag word. A flag of 18 (bit
                        // 0x10 set) gives lotChoiceMode 0, and 8 gives 4.
                        if(packetType.value == 6 && lastResponse != null && !network.sessionActive)
                        {
                            
                            if(lastResponse.getRowCount() != 0)
                            {
                                Config.filterText = lastResponse.getValue(0,0);
                                Config.accountNumber = lastResponse.getValue(1,0);
                                Config.lotChoiceMode = (Integer.parseInt( lastResponse.getValue(2,0)) & 0x10) != 0 ? 0:4;
                                
                                // Code tables are asked for next. Their type 7 reply is what marks
                                // the session active below.
                                sendCodeTablesRequest();
                                // bankDetailsRequested lets the request below go out only once per
                                // run, even if the login reply is handled again after a reconnect.
                                if( Config.hasValidAccount()  && !bankDetailsRequested)
                                {
                                    sendBankDetailsRequest();
                                    bankDetailsRequested = true;
                                }
                                // The main forms and four detail variants of form 35 are built as
                                // soon as the login succeeds, before any of them is shown.
                                Config.prepareScreen(4);
                                Config.prepareScreen(5);
                                Config.prepareScreen(9);
                                Config.prepareScreen(13);
                                Config.prepareScreen(14);
                                Config.prepareScreen(15);
                                Config.prepareScreen(16);
                                Config.prepareScreen(17);
                                Config.prepareScreen(18);
                                Config.prepareScreen(19);
                                Config.prepareScreen(20);
                                Config.prepareScreen(21);
                                Config.prepareScreen(22);
                                Config.prepareScreen(23);
                                Config.prepareDetailScreen(35, 31);
                                Config.prepareDetailScreen(35, 48);
                                Config.prepareDetailScreen(35, 52);
                                Config.prepareDetailScreen(35, 53);
                            }
                            else
                            {
                                // An empty login reply means the credentials were refused. Turning
                                // autoLogin off stops the 10-second retries, and an error box is
                                // shown.
                                network.autoLogin = false;
                                Config.showMessageBox("Ошибка", "Неверное имя пользователя или пароль", "Ok", "", -1);
                            }
                        }
                        // A registration reply of type 92, 80 or 112 stores the new account number
                        // and shows screen 28 when it has rows, and shows screen 29 when it is
                        // empty. Either way login retries stop.
                        if((packetType.value == 92 || packetType.value == 80 || packetType.value == 112) && lastResponse != null)
                        {
                            if(lastResponse.getRowCount() != 0)
                            {
                                Config.accountNumber = lastResponse.getValue(1,0);
                                Config.showScreen(28);
                            } else
                            {
                                Config.showScreen(29);
                            }
                            network.autoLogin = false;
                        }
                        // The code tables reply completes the login. Because loggedIn is set only
                        // after the check, the first completed login shows screen 2, and later
                        // ones after a reconnect only repaint. Once loggedIn is true the retry
                        // block above can fire.
                        if(packetType.value == 7)
                        {
                            Config.loadCodeTables(lastResponse);
                            
                            awaitingReply = false;
                            network.sessionActive = true;
                            if(!loggedIn)
                                Config.showScreen(2);
                            else
                                repaintCanvas();
                            
                            loggedIn = true;
                        }
                        // Bank details come as type 54 or 117 and are built into Config before the
                        // canvas is repainted.
                        if((packetType.value == 54 || packetType.value == 117) && lastResponse != null)
                        {
                            Config.buildBankDetails(lastResponse);
                            
                            awaitingReply = false;
                            repaintCanvas();
                        }
                        // Quote replies update the stored quotes. Each open view that shows prices
                        // is then refreshed: the delayed order form 39, the deal form 12, the
                        // chart, the position and pending order tables and the quote table.
                        if(packetType.value == 68 || packetType.value == 543 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.updateQuotes(lastResponse);
                            Config canvas = findCanvasByType(39);
                            if(canvas != null)
                            {
                                 // The quote arrays are indexed by instrumentIndex, so instrumentIndex must
                                 // be inside their bounds before any quote packet is handled.
                                 Config.sellPrice = Decimal.parse( Config.bidPrices[  Config.instrumentIndex ], 10);
                                // On the delayed order form the buy price follows the market only
                                // while its edit field reads "0", so a price the user typed is
                                // kept. A buyPrice equal to -1 is shown as "0".
                                if( Config.getEditText(canvas, "edit_delayed_pokup").equals("0"))
                                     Config.buyPrice = Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10);
                                Config.setEditText(canvas, "edit_delayed_pokup",  Config.buyPrice.equalTo(new Decimal(-1L)) ? "0" :  Config.buyPrice.toString());
                            }
                            canvas = findCanvasByType(12);
                            if(canvas != null)
                            {
                                 // The deal form always takes both current quotes, and a value of
                                 // -1 is shown as "0".
                                 Config.sellPrice = Decimal.parse( Config.bidPrices[  Config.instrumentIndex ], 10);
                                 Config.buyPrice = Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10);
                                Config.setEditText(canvas, "edit_deal1_pokup",  Config.buyPrice.equalTo(new Decimal(-1L)) ? "0" :  Config.buyPrice.toString());
                                Config.setEditText(canvas, "edit_deal1_prod",  Config.sellPrice.equalTo(new Decimal(-1L)) ? "0" :  Config.sellPrice.toString());
                            }
                            Config chartCanvas = findCanvasByType(3);
                            // Only type 543 replies change the chart, and only when its data has
                            // loaded and holds at least one bar.
                            if( chartCanvas != null && packetType.value == 543)
                            {
                                if( chart.data.getSize() - 1 >= 0 && GraphView.dataLoaded)
                                {
                                    // A periodIndex of 0 selects the tick view, which adds a bar
                                    // for each changed pair of quotes. Other periods rewrite the
                                    // last bar.
                                    if( Config.periodIndex != 0)
                                    {
                                        // In this mode the last bar is rewritten in place from the
                                        // buy quote, and only when that quote has changed, which
                                        // avoids a repaint on every identical tick. A close past
                                        // the high or the low moves it.
                                        if(!chart.data.closes[chart.data.getSize() - 1].equalTo(Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10)))
                                        {
                                            chart.data.closes[chart.data.getSize() - 1] = Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10);
                                            if(chart.data.closes[chart.data.getSize() - 1].greaterThan(chart.data.highs[chart.data.getSize() - 1]))
                                                chart.data.highs[chart.data.getSize() - 1] = chart.data.closes[chart.data.getSize() - 1];
                                            if(chart.data.closes[chart.data.getSize() - 1].lessThan(chart.data.lows[chart.data.getSize() - 1]))
                                                chart.data.lows[chart.data.getSize() - 1] = chart.data.closes[chart.data.getSize() - 1];
                                            // When the view shows the newest bar, that is when
                                            // scrollPos plus visibleColumns equals the bar count,
                                            // trimTrailing is called on the indicator panel before
                                            // the repaint.
                                            if(chart.getIndicatorPanel() != null && chart.scrollPos + chart.visibleColumns == chart.data.getSize())
                                                chart.getIndicatorPanel().trimTrailing();
                                            refreshScreen();
                                        }
                                    } 
                                    else if(!chart.data.opens[chart.data.getSize() - 1].equalTo(Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10)) &&
                                             !chart.data.lows[chart.data.getSize() - 1].equalTo(Decimal.parse( Config.bidPrices[  Config.instrumentIndex ], 10)))
                                    {
                                         Decimal sellValue = Decimal.parse( Config.bidPrices[  Config.instrumentIndex ], 10);
                                         Decimal buyValue = Decimal.parse( Config.askPrices[  Config.instrumentIndex ], 10);
                                         // The new tick bar opens at the buy quote and closes at
                                         // the sell quote, with the lower of the two as its low
                                         // and the higher as its high.
                                         Decimal minValue = Decimal.min( sellValue,  buyValue);
                                         Decimal maxValue = Decimal.max( sellValue,  buyValue);
                                         
                                         // The bar time is the first 19 characters of the
                                         // instrument description. A shorter description makes
                                         // substring throw, which ends this pass at the outer
                                         // catch.
                                         String barTime =  Config.descriptions[  Config.instrumentIndex ].substring(0, 19);
                                        chart.data.add( barTime, buyValue, maxValue, minValue, sellValue, "666");
                                        refreshScreen();
                                    }
                                }
                                awaitingReply = false;
                            }
                            // Open position and pending order tables are recalculated against the
                            // new quotes, and the label of form 2 gets a new sell message when
                            // that form is open.
                            TableView table = findTable(30, "table_all_position");
                            if(table != null)
                            {
                                Config.recalcAllOrders();
                                table.showRowsWithTotal();
                            }
                            table = findTable(26, "table_one_position");
                            if(table != null)
                            {
                                Config.recalcOrderRow( Config.selectedIndex);
                                table.showItemDetails( Config.selectedIndex);
                            }
                            if( Config.isFormOpen(2))
                                Config.updateFormLabel(2,  Config.buildSellMessage(""), false);
                            table = findTable(47, "table_all_opening_order");
                            if(table != null)
                            {
                                Config.recalcAllTrailing();
                                table.showDetailList();
                            }
                            table = findTable(46, "table_one_opening_order");
                            if(table != null)
                            {
                                Config.recalcTrailingRow( Config.selectedGtc);
                                table.showItemInfo( Config.selectedGtc);
                            }
                            if(quoteTable != null)
                            {
                                logStep("Befor show cotirov: ");
                                quoteTable.showFilteredList();
                                logStep("### After show cotirov: ");
                            }
                            // When the account revision has changed, each list still open
                            // somewhere in the stack is asked for again: positions for forms 24,
                            // 30, 26 or 63, pending orders for 44, 47 or 46, and history for 48.
                            if( Config.accountRevisionChanged() )
                            {
                                if(hasScreenOfType(24) || hasScreenOfType(30) || hasScreenOfType(26) || hasScreenOfType(63))
                                    sendOpenPositionsRequest();
                                if(hasScreenOfType(44) || hasScreenOfType(47) || hasScreenOfType(46))
                                    sendOpeningOrdersRequest();
                                // The detail screen 35 counts as a history view only when it was
                                // opened from screen 48, as filterSource shows.
                                if( hasScreenOfType(48) ||  Config.filterSource == 48 && hasScreenOfType(35))
                                    sendAccountHistoryRequest();
                            }
                            refreshScreen();
                        }
                        // Positions replies close form 4 first. The levels are loaded only when a
                        // positions form 24, 30 or 26 is stacked, and otherwise the reply is
                        // dropped apart from the repaint.
                        if(packetType.value == 122 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(24) || hasScreenOfType(30) || hasScreenOfType(26))
                            {
                                Config.loadLevels(lastResponse);
                                
                                if( Config.isFormOpen(2))
                                    Config.updateFormLabel(2,  Config.buildSellMessage(""), false);
                                
                                TableView table = findTable(24, "table_opens_position");
                                if(table != null)
                                    table.showBasketList();
                                table = findTable(30, "table_all_position");
                                if(table != null)
                                    table.showRowsWithTotal();
                                table = findTable(26, "table_one_position");
                                if(table != null)
                                    table.showItemDetails( Config.selectedIndex);
                            }
                            refreshScreen();
                        }
                        // Closed trades are loaded only while one of their forms 31, 34 or 33 is
                        // stacked, or detail form 35 opened from 31.
                        if(packetType.value == 73 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(31) || hasScreenOfType(34) || hasScreenOfType(33) || (Config.filterSource == 31 && hasScreenOfType(35)))
                            {
                                Config.loadTrades(lastResponse);
                                TableView table = findTable(31, "table_closes_position");
                                if(table != null)
                                    table.showOrderList();
                                table = findTable(34, "table_all_closes_position");
                                if(table != null)
                                    table.showSummaryList();
                                table = findTable(33, "table_one_closes_position");
                                if(table != null)
                                    table.showOrderDetails( Config.closeIndex);
                            }
                            refreshScreen();
                        }
                        // Pending orders are loaded only while one of their forms 44, 47 or 46 is
                        // stacked.
                        if(packetType.value == 119 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(44) || hasScreenOfType(47) || hasScreenOfType(46))
                            {
                                Config.loadGtcOrders(lastResponse);
                                TableView table = findTable(44, "table_opening_orders");
                                if(table != null)
                                    table.showBoughtList();
                                table = findTable(47, "table_all_opening_order");
                                if(table != null)
                                    table.showDetailList();
                                table = findTable(46, "table_one_opening_order");
                                if(table != null)
                                    table.showItemInfo( Config.selectedGtc);
                            }
                            refreshScreen();
                        }
                        // History entries are loaded while form 48 is stacked, or detail form 35
                        // opened from 48, since && binds tighter than ||.
                        if(packetType.value == 79 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(48) || hasScreenOfType(35) && Config.filterSource == 48)
                            {
                                Config.loadEntries(lastResponse);
                                TableView table = findTable(48, "table_all_history");
                                if(table != null)
                                    table.showHistory();
                            }
                            refreshScreen();
                        }
                        // News lists arrive as type 21 or 84 and are loaded only while the news
                        // form 64 is stacked.
                        if((packetType.value == 21 || packetType.value == 84) && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if( hasScreenOfType(64))
                            {
                                Config.loadNewsList(lastResponse);
                                TableView table = findTable(64, "table_news");
                                if(table != null)
                                    table.showFavorites();
                            }
                            refreshScreen();
                        }
                        // A single news item closes form 8. It is shown only when the news form 64
                        // is stacked, and otherwise the canvas is just repainted.
                        if(packetType.value == 22 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(8, false);
                            if(hasScreenOfType(64))
                                Config.showNews(lastResponse);
                            else
                                refreshScreen();
                        }
                        // The report is loaded while form 52 is stacked, or detail form 35 opened
                        // from 52.
                        if(packetType.value == 125 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(52) || hasScreenOfType(35) && Config.filterSource == 52)
                            {
                                Config.loadReport(lastResponse);
                                TableView table = findTable(52, "table_all_common_position");
                                if(table != null)
                                    table.showReport();
                            }
                            refreshScreen();
                        }
                        // The account summary is loaded only while form 53 is stacked.
                        if(packetType.value == 133 && lastResponse != null)
                        {
                            awaitingReply = false;
                            Config.closeFormIfId(4, false);
                            if(hasScreenOfType(53))
                            {
                                Config.loadAccountSummary(lastResponse);
                                TableView table = findTable(53, "table_account_state");
                                if(table != null)
                                    table.showDetails();
                            }
                            refreshScreen();
                        }
                        // A cancel result of 1 means the order was cancelled: the pending order
                        // list is asked for again and an information box follows. 0, -1 and any
                        // other code show error boxes.
                        if(packetType.value == 121 && lastResponse != null)
                        {
                            // parseIntResult yields null for a reply it cannot read. That case shows
                            // the same generic error as an unknown code.
                            Integer result = Config.parseIntResult(lastResponse);
                            if(result == null)
                                Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", -1);
                            else
                                switch( result )
                                {
                                case 0: // '\0'
                                    Config.showMessageBox("Ошибка", "Слишком близко к рынку", "Ok", "", -1);
                                    break;
                                    
                                case 1: // '\001'
                                    sendOpeningOrdersRequest();
                                    Config.showMessageBox("Информация", "Ордер успешно отменен.", "Ok", "", 4);
                                    break;
                                    
                                case -1:
                                    Config.showMessageBox("Ошибка", "Рынок закрыт", "Ok", "", -1);
                                    break;
                                    
                                default:
                                    Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", -1);
                                    break;
                                }
                        }
                        // A deposit result of 0 shows the enrolment sum with a second button. -4
                        // and -3 show their own errors, and any other value or an unreadable reply
                        // shows the generic one.
                        if(packetType.value == 46 && lastResponse != null)
                        {
                            Integer result = Config.parseIntResult(lastResponse);
                            if(result == null)
                                Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", 1);
                            else
                                switch( result )
                                {
                                case 0: // '\0'
                                    Config.showMessageBox("Информация", Config.replaceFirst("Если ваш счет демонстрационный, то cумма %1 руб. будет зачислена немедленно.<br>Для зачисления на реальный счет, нажмите \"Продолжить\".", "%1", "" + Config.enrolmentSum), "Ok", "Продолжить", 7);
                                    break;
                                    
                                case -4: 
                                    Config.showMessageBox("Ошибка", "Возможно ваш счет является конкурсным, зачисление на конкурсные счета не производится.", "Ok", "", 1);
                                    break;
                                    
                                case -3: 
                                    Config.showMessageBox("Ошибка", "На счет нельзя внести средства.", "Ok", "", 1);
                                    break;
                                    
                                default:
                                    Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", 1);
                                    break;
                                }
                        }
                        // On a withdrawal result of 0 with a valid account, the success text is
                        // built with the stored bank details and shown on screen 67 in place of
                        // the message box. Without one, a box with the withdrawn sum is shown.
                        if(packetType.value == 47 && lastResponse != null)
                        {
                            Integer result = Config.parseIntResult(lastResponse);
                            if(result == null)
                                Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", 1);
                            else
                                switch( result )
                                {
                                case 0: // '\0'
                                    if(Config.hasValidAccount())
                                    {
                                        Config.infoText = Config.replaceFirst("Вы сделали заявку на вывод средств.<br>Если счет реальный, то средства будут отправлены на следующие реквизиты:<br>%1 <br> в ближайшее время.<br>Если реквизиты указаны неверно напишите на: ", "%1",  Config.bankDetailsText);
                                        Config.helpUrl= "dealer@trading.example";
                                        Config.showScreen(67);
                                        break;
                                    }
                                    Config.showMessageBox("Информация", Config.replaceFirst("Снятие %1 руб. прошло успешно", "%1", "" + Config.withdrawalSum), "Ok", "", 1);
                                    break;
                                    
                                case -6: 
                                    Config.showMessageBox("Ошибка", "Неверная сумма.", "Ok", "", 1);
                                    break;
                                    
                                case -5: 
                                    Config.showMessageBox("Ошибка", "Со счета можно снять только весь остаток.", "Ok", "", 1);
                                    break;
                                    
                                case -3: 
                                    Config.showMessageBox("Ошибка", "Со счета нельзя снять средства.", "Ok", "", 1);
                                    break;
                                    
                                case -2: 
                                    Config.showMessageBox("Ошибка", "На счете нет достаточной суммы.", "Ok", "", 1);
                                    break;
                                    
                                case -1: 
                                    Config.showMessageBox("Ошибка", "Есть открытые позиции.", "Ok", "", 1);
                                    break;
                                    
                                default:
                                    Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", 1);
                                    break;
                                }
                        }
                        // The code falls back to -18 when the first value is not a number, which
                        // keeps the generic message that quotes the raw value: "abc" gives
                        // "...Code:abc.". Code 0 leaves the labelled block early with its own
                        // text. Only code 1 reloads pending orders and returns to screen 44.
                        if(packetType.value == 131 && lastResponse != null)
                        {
                            Config.closeFormIfId(4, false);
                            if(lastResponse.getRowCount() > 0)
                            {
                                int code = Config.parseIntOr(lastResponse.getValue( 0,0), -18);
                                String message;
                                label0:
                                {
                                    message = "Ошибочный ответ сервера. Code:" + lastResponse.getValue(0,0) + ".";
                                    if(code == -1)
                                        message = "Рынок закрыт";
                                    if(code == 0)
                                    {
                                        message = "Цена не изменилась. Слишком близко к рынку";
                                        break label0;
                                    }
                                    if(code == 1)
                                        message = "Ордер изменен";
                                }
                                if(code == 1)
                                {
                                    sendOpeningOrdersRequest();
                                    Config.clearGtcOrders();
                                    Config.showScreen(44);
                                }
                                Config.showMessageBox("Информация", message, "Ok", "", -1);
                            } else
                            {
                                Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", -1);
                            }
                        }
                        // Type 135 carries the code in field 0. Type 134 carries it in field 1
                        // when the reply has two fields and in field 2 otherwise. A value that is
                        // not a number becomes 0, which shows the retry message.
                        if((packetType.value == 134 || packetType.value == 135) && lastResponse != null)
                        {
                            if(lastResponse.getRowCount() > 0)
                            {

                                int code;
                                if(packetType.value == 135)
                                    code = Config.parseIntOr(lastResponse.getValue( 0,0), 0);
                                else
                                {
                                    if(lastResponse.getFieldCount() == 2)
                                        code = Config.parseIntOr(lastResponse.getValue( 1,0), 0);
                                    else
                                        code = Config.parseIntOr(lastResponse.getValue( 2,0), 0);
                                }
                                String message = "Ошибочный ответ сервера. Code: " + code + ".";
                                if(code == -4)
                                    message = "Рынок закрыт";
                                if(code == -3)
                                    message = "Неверный актив";
                                if(code == -2)
                                    message = "Неверный номер счета или количиство лотов";
                                if(code == -1)
                                    message = "Сделка с таким ID не существует";
                                if(code == 0)
                                    message = "Ошибка. Попробуйте еще раз";
                                if(code == 1)
                                    message = "Ордер принят";
                                if(code == 2)
                                    message = "Предложена новая цена";
                                if(code == 4)
                                    message = "Ордер принят";
                                if(code == 10)
                                    message = "Открытая позиция успешно закрыта";
                                if(code == 13)
                                    message = "Недостаточно свободных средств";
                                if(code == 14)
                                    message = "Предложенная цена по GTC слишком близка к рынку";
                                if(code == 15)
                                    message = "Время истекло";
                                // Code 10 closes a position, so a positions request follows to bring
                                // the position lists up to date.
                                if(code == 10)
                                    sendOpenPositionsRequest();
                                if(code == 2)
                                {
                                     // the dealer offered a new price: count down the time left for the decision
                                     Config.closingPrice = lastResponse.getValue(1,0);
                                     Config.dealerQuoteId = lastResponse.getValue(0,0);
                                     Config.pendingState = 9;
                                     Config.reconnecting = true;
                                     // A cancelled Timer cannot take new tasks, so the old
                                     // countdown is cancelled and replaced with a fresh Timer.
                                     // pendingState 9 shows 10 seconds first, and each tick one
                                     // second apart lowers it by one.
                                     Config.delayTimer.cancel();
                                     Config.delayTimer = new Timer();
                                     Config.delayTimer.schedule(new TimerTask() {
                                         
                                         public void run()
                                         {
                                             Config.pendingState--;
                                             // While reconnecting stays true, the offer text is
                                             // refreshed each second, and the tick that takes the
                                             // count below zero closes form 5 and clears the flag.
                                             // With the flag false, ticks show screen 51 until the
                                             // count drops below zero, then show screen 62 and
                                             // stop.
                                             if( Config.reconnecting)
                                             {
                                                 if( Config.pendingState < 0)
                                                 {
                                                      Config.delayTimer.cancel();
                                                      Config.reconnecting = false;
                                                      Config.closeFormIfId(5, true);
                                                 } 
                                                 else
                                                 {
                                                      Config.updateFormLabel(5,  Config.replaceFirst( Config.replaceFirst("Дилер предложил новую цену %1.<br>Вы согласны?<br>У Вас есть %2 сек. на принятие решения.", "%1",  Config.closingPrice), "%2", "" + ( Config.pendingState + 1)), true);
                                                 }
                                                 
                                             } 
                                             else if( Config.pendingState < 0)
                                             {
                                                  Config.showScreen(62);
                                                  Config.delayTimer.cancel();
                                             } 
                                             else
                                             {
                                                  Config.showScreen(51);
                                             }
                                         }
                                     }, 1000L, 1000L);
                                     Config.showMessageBox("Закрытие позиции",  Config.replaceFirst( Config.replaceFirst("Дилер предложил новую цену %1.<br>Вы согласны?<br>У Вас есть %2 сек. на принятие решения.", "%1",  Config.closingPrice), "%2", "" + ( Config.pendingState + 1)), "Да", "Нет", 5);
                                } 
                                else
                                {
                                    Config.showMessageBox("Информация", message, "Ok", "", -1);
                                }
                            } 
                            else
                            {
                                Config.showMessageBox("Ошибка", "Ошибочный ответ сервера", "Ok", "", -1);
                            }
                        }
                        // Codes for these types are read with Integer.parseInt, unlike the
                        // parseIntOr used for 134 and 135, so a value that is not a number throws
                        // and ends the pass at the outer catch.
                        if((packetType.value == 127 || packetType.value == 111 || packetType.value == 89 || packetType.value == HexCodec.pendingOrderType) && lastResponse != null && lastResponse.getRowCount() > 0)
                        {

                            int code;
                            if(packetType.value == 111 || packetType.value == 89)
                                code = Integer.parseInt( lastResponse.getValue( 0,0));
                            else
                            if(lastResponse.getFieldCount() == 2)
                                code = Integer.parseInt( lastResponse.getValue( 1,0));
                            else
                                code = Integer.parseInt( lastResponse.getValue( 2 , 0));
                            String message = "";
                            if(code == -4)
                                message = message + "Рынок закрыт.";
                            if(code == -3)
                                message = message + "Неверный актив.";
                            if(code == -2)
                                message = message + "Неверный номер счета или количество лотов.";
                            // -1 reads as market closed only for type 111, and as an unknown deal
                            // id for the other types.
                            if(code == -1)
                                if(packetType.value == 111)
                                    message = message + "Рынок закрыт.";
                                else
                                    message = message + "Сделка с таким ID не существует.";
                            if(code == 0)
                                message = message + "Ошибка. Попробуйте еще раз.";
                            if(code == 1)
                                message = message + "Ордер принят.";
                            if(code == 4)
                                message = message + "Ордер принят.";
                            if(code == 10)
                                message = message + "Сделка заключена.";
                            if(code == 13)
                                message = message + "Недостаточно свободных средств.";
                            if(code == 14)
                                message = message + "Предложенная цена по GTC слишком близка к рынку.";
                            if(code == 15)
                                message = message + "Время истекло.";

                             // The composed message is kept as the result text. A completed deal
                             // or an accepted pending order replaces it below with a full summary.
                             Config.dealResultText = message;
                            // && binds tighter than ||, so the summary is built for code 10 on the
                            // three deal types, or for code 1 or 4 on a pending order.
                            if(code == 10 && (packetType.value == 127 || packetType.value == 111 || packetType.value == 89) || (code == 1 || code == 4) && packetType.value == HexCodec.pendingOrderType)
                            {
                                // The asset name depends only on instrumentIndex from 0 to 13. Any
                                // other index leaves the name empty in the message.
                                String assetName = "";
                                if( Config.instrumentIndex == 0)
                                    assetName = "USD за CHF";
                                if( Config.instrumentIndex == 1)
                                    assetName = "EUR за USD";
                                if( Config.instrumentIndex == 2)
                                    assetName = "USD за JPY";
                                if( Config.instrumentIndex == 3)
                                    assetName = "GBP за USD";
                                if( Config.instrumentIndex == 4)
                                    assetName = "GBP за CHF";
                                if( Config.instrumentIndex == 5)
                                    assetName = "GBP за JPY";
                                if( Config.instrumentIndex == 6)
                                    assetName = "EUR за JPY";
                                if( Config.instrumentIndex == 7)
                                    assetName = "EUR за CHF";
                                if( Config.instrumentIndex == 8)
                                    assetName = "EUR за GBP";
                                if( Config.instrumentIndex == 9)
                                    assetName = "INDU";
                                if( Config.instrumentIndex == 10)
                                    assetName = "NASDC";
                                if( Config.instrumentIndex == 11)
                                    assetName = "SP5000";
                                if( Config.instrumentIndex == 12)
                                    assetName = "AUD за USD";
                                if( Config.instrumentIndex == 13)
                                    assetName = "USD за CAD";
                                // In either summary the price shown is sellPrice only when both
                                // buyFlag and buyPriceSelected are false, and buyPrice otherwise.
                                if(packetType.value == HexCodec.pendingOrderType)
                                     Config.dealResultText = "Ордер принят. В ордере указано " + ( Config.buyFlag ? "КУПИТЬ" : "ПРОДАТЬ") + " " +  Config.volume + " " + assetName + " " + "по цене" + " " + ((!Config.buyFlag && !Config.buyPriceSelected) ?  Config.sellPrice.toString() :  Config.buyPrice.toString());
                                else
                                     Config.dealResultText = "Сделка заключена. Вы " + ( Config.buyFlag ? "купили" : "продали") + " " +  Config.volume + " " + assetName + " " + "по цене" + " " + ((!Config.buyFlag && !Config.buyPriceSelected) ?  Config.sellPrice.toString() :  Config.buyPrice.toString());
                            }
                            // On a requote, the offered price replaces buyPrice or sellPrice
                            // according to the deal direction, screen 51 is shown, and a countdown
                            // like the one for closing positions starts at 10. This block does not
                            // set reconnecting.
                            if(code == 2)
                            {
                                 Config.dealerQuoteId = lastResponse.getValue( 0,0);
                                if( Config.buyFlag)
                                     Config.buyPrice = Decimal.parse( lastResponse.getValue( 1,0), 10);
                                else
                                     Config.sellPrice = Decimal.parse( lastResponse.getValue( 1,0), 10);
                                Config.showScreen(51);
                                 Config.pendingState = 10;
                                 Config.delayTimer.cancel();
                                 Config.delayTimer = new Timer();
                                 Config.delayTimer.schedule(new TimerTask() {
                                     
                                     public void run()
                                     {
                                         Config.pendingState--;
                                         if( Config.reconnecting)
                                         {
                                             if( Config.pendingState < 0)
                                             {
                                                  Config.delayTimer.cancel();
                                                  Config.reconnecting = false;
                                                  Config.closeFormIfId(5, true);
                                             } 
                                             else
                                             {
                                                  Config.updateFormLabel(5,  Config.replaceFirst( Config.replaceFirst("Дилер предложил новую цену %1.<br>Вы согласны?<br>У Вас есть %2 сек. на принятие решения.", "%1",  Config.closingPrice), "%2", "" + ( Config.pendingState + 1)), true);
                                             }
                                             
                                         } 
                                         else if( Config.pendingState < 0)
                                         {
                                              Config.showScreen(62);
                                              Config.delayTimer.cancel();
                                         } else
                                         {
                                              Config.showScreen(51);
                                         }
                                     }
                                 }, 1000L, 1000L);
                            } 
                            else
                            {
                                // Any code other than 2 shows screen 49.
                                Config.showScreen(49);
                            }
                        }
                        if(packetType.value == 129 && lastResponse != null && lastResponse.getRowCount() > 0)
                        {
                            // Both values are read with Integer.parseInt. Stop 1 with limit 0 sums
                            // to 1 and gives the partial message. Stop 1 with limit 1 gives the
                            // success message, recalculates the selected row if form 63 is
                            // stacked, and asks for positions again.
                            int stopResult = Integer.parseInt( lastResponse.getValue( 0,0));
                            int limitResult = Integer.parseInt( lastResponse.getValue( 1,0));
                            String message = "Неопознанный ответ сервера. Stop=" + stopResult + "; Limit=" + limitResult;
                            String title = "Ошибка";
                            if(stopResult < 0)
                                message = "Рынок закрыт";
                            if(stopResult == 0 && limitResult == 0)
                                message = "\u0421/Л не изменился! Слишком близко к рынку.";
                            // A sum of exactly 1 means one of stop and limit changed and the other
                            // did not, so the change was only partial. The positions request then
                            // reloads the positions.
                            if(stopResult + limitResult == 1)
                            {
                                message = "C/Л изменен частично. Слишком близко к рынку.";
                                sendOpenPositionsRequest();
                            }
                            if(stopResult == 1 && limitResult == 1)
                            {
                                message = "Успешно изменено";
                                title = "Изменено";
                                if( findCanvasByType(63) != null)
                                     Config.recalcOrderRow( Config.selectedIndex);
                                sendOpenPositionsRequest();
                            }
                            // The default screen is shown before the message box, so the box
                            // appears over it.
                            Config.showScreen( Config.defaultScreen);
                            Config.showMessageBox(title, message, "OK", "", -1);
                        }
                        if(packetType.value == HexCodec.quoteRequestType && lastResponse != null && lastResponse.getRowCount() > 0)
                        {
                             // The dealer quote id is always stored. With two fields only that id
                             // is kept, and with three fields the second and third are the new buy
                             // and sell prices.
                             Config.dealerQuoteId = lastResponse.getValue( 0,0);
                            if(lastResponse.getFieldCount() == 2)
                            {
                                Integer.parseInt( lastResponse.getValue( 1,0));
                            } 
                            else
                            {
                                 Config.buyPrice = Decimal.parse( lastResponse.getValue( 1,0), 10);
                                 Config.sellPrice = Decimal.parse( lastResponse.getValue( 2,0), 10);
                            }
                            for(int idx = screenCount() - 1; idx >= 0; idx--)
                                if(((Config)getScreen(idx)).getFormId() == 50)
                                {
                                     // While the count stays at 0 or above, each tick shows screen
                                     // 43. Starting from 5, ticks one to five show screen 43, and
                                     // the sixth shows screen 50 and stops the timer.
                                     Config.pendingState = 5;
                                     Config.mainTimer.cancel();
                                     Config.mainTimer = new Timer();
                                     Config.mainTimer.schedule(new TimerTask() {
                                         
                                         public void run()
                                         {
                                              Config.pendingState--;
                                             if( Config.pendingState < 0)
                                             {
                                                  Config.showScreen(50);
                                                  Config.mainTimer.cancel();
                                             } 
                                             else
                                             {
                                                  Config.showScreen(43);
                                             }
                                        }
                                     }, 1000L, 1000L);
                                    // break leaves the search after the topmost form 50, so this
                                    // reply starts one timer.
                                    break;
                                }
                        }
                        if((packetType.value == GraphView.sessionCode || packetType.value == 113) && lastResponse != null)
                        {
                             // chartLoading is cleared for every reply of these two types, even
                             // when no chart is open or the reply is empty.
                             Config.chartLoading = false;
                            if(hasScreenOfType(3) && chart != null && lastResponse.getRowCount() > 0)
                            {
                                try
                                {
                                    // only the newest rows that fit into the history are loaded
                                    int skip = 0;
                                    // With a capacity of 500 and a reply of 620 rows, the first
                                    // 120 rows are skipped, so the newest 500 are loaded.
                                    if(lastResponse.getRowCount() > PriceHistory.capacity)
                                        skip = lastResponse.getRowCount() - PriceHistory.capacity;
                                    if(chart != null)
                                        chart.loadTable(lastResponse, skip);
                                    if(chart != null && packetType.value == GraphView.sessionCode || packetType.value == 113 && chart.scrollPos + chart.visibleColumns == chart.data.getSize())
                                        chart.updateScrollLimit();
                                    else
                                    if(chart != null)
                                        chart.scrollPos -= lastResponse.getRowCount() - 1;
                                }
                                catch(Throwable error) {
                                    // Any failure while loading the rows, out-of-memory included,
                                    // is shown with the error text, and the loop goes on to the
                                    // repaint and the next reply.
                                    Config.showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных.(" + error + ")" + " graphs", "Выйти", "Далее", 9);
                                }
                                refreshScreen();
                            }
                            awaitingReply = false;
                        }
                        // Every response, whatever its type, is also passed to
                        // Config.releaseData, even when it is null.
                        Config.releaseData(lastResponse);
                        i++;
                    }
                    }
                }
                
                try
                {
                    // The 100 ms pause each pass keeps the loop from spinning. It also paces the
                    // reply batches and the checks for a login retry.
                    Thread.sleep(100L);
                }
                catch( Exception e )
                {
                }
            }
            catch ( OutOfMemoryError error )
            {
                // An out-of-memory error anywhere in a pass shows a message and the loop goes on.
                // Any other Throwable is dropped, so a bad reply does not stop the loop, and
                // replies left in that batch wait for the next pass.
                Config.showMessageBox("Ошибка", "Ошибка обработки запроса. Возможно в вашем телефоне недостаточно памяти для обработки такого количества данных. run", "Выйти", "Далее", 9);
            }
            catch ( Throwable throwable )
            {
            }
        }
    }
    
    // last response taken from the network queue
    public static ListFormatter lastResponse=null;
    // time of the last login retry
    static public  long lastLoginRetryTime=0L;
    // login status
    public static boolean loggedIn=false;
    // whether the bank details request after the first login was already sent
    private static boolean bankDetailsRequested=false;
    
}
