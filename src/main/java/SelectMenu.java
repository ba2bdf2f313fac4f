import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A one-line selector that cycles through string items in place or opens a popup list. Only one
 * popup owner, activeMenu, is tracked at a time.
 */
public class SelectMenu extends Widget
{
  private Vector items = new Vector();
  private int selectedIndex = -1;
  private static SelectMenu activeMenu = null;

  public SelectMenu(Vector paramVector, int paramInt1, int paramInt2)
  {
    setBaseX(paramInt1);
    setBaseY(paramInt2);
    this.items = paramVector;
    fitWidth();
    this.align = 1;
    refresh();
    this.focusable = true;
  }

  public void requestRepaint()
  {
    TradeClient.refreshScreen();
  }

  public void selectFirst()
  {
    // An empty item list always forces the index to -1, meaning nothing is selected.
    this.selectedIndex = (this.items.isEmpty() ? -1 : 0);
    requestRepaint();
  }

  public void selectNext()
  {
    if (this.items.isEmpty())
      this.selectedIndex = -1;
    else
    {
      // Wraps from the last item to the first, and the reverse in selectPrevious.
      this.selectedIndex += 1;
      if (this.selectedIndex >= this.items.size())
        this.selectedIndex = 0;
    }
    requestRepaint();
  }

  public void selectPrevious()
  {
    if (this.items.isEmpty())
      this.selectedIndex = -1;
    else
    {
      this.selectedIndex -= 1;
      if (this.selectedIndex < 0)
        this.selectedIndex = (this.items.size() - 1);
    }
    requestRepaint();
  }

  public void updateHeight()
  {
    int i = 4;
    int j = 2;
    int k = 2;
    // Height is the font half-height plus 8 pixels of padding.
    setHeight(TradeClient.fontHalfHeight(this.fontIndex) + i + j + k);
  }

  public void paint(Graphics paramGraphics)
  {
    Image localImage1 = TradeClient.loadPngImage(26);
    Image localImage2 = TradeClient.loadPngImage(27);
    int i = getX();
    int j = getY();
    int n = 1;
    int i1 = 1;
    paintFrame(paramGraphics);
    int k = i + 2;
    int m = i + getWidth() - 2;
    if (localImage1 != null)
    {
      // The left image is vertically centred, and the text box starts just after it.
      TradeClient.drawImageAt(paramGraphics, localImage1, k, j + (getHeight() - localImage1.getHeight()) / 2, 20);
      k += localImage1.getWidth() + 1;
    }
    if (localImage2 != null)
    {
      m -= localImage2.getWidth();
      TradeClient.drawImageAt(paramGraphics, localImage2, m, j + (getHeight() - localImage2.getHeight()) / 2, 20);
      m--;
    }
    paramGraphics.setColor(0);
    TradeClient.drawRectangle(paramGraphics, k, j + 2, m - k - n, getHeight() - 4 - i1);
    paramGraphics.setColor(16711422);
    TradeClient.fillRectangle(paramGraphics, k + n, j + 2 + i1, m - k - 1 - n, getHeight() - 4 - i1 - i1);
    // The clip is shrunk one pixel inside the inner fill so text cannot overwrite the border.
    TradeClient.setClipRect(paramGraphics, k + n + 1, j + 2 + i1 + 1, m - k - 1 - n - 2, getHeight() - 4 - i1 - i1 - 2);
    String str = getSelectedItem();
    if (this.align == 0)
      TradeClient.drawText(paramGraphics, str, k + n + 1, j + 2 + i1 + 1, 0, 2);
    else if (this.align == 2)
      TradeClient.drawText(paramGraphics, str, m - n - 1, j + 2 + i1 + 1, 2, 2);
    else if (this.align == 1)
      TradeClient.drawText(paramGraphics, str, (k + m) / 2, j + 2 + i1 + 1, 1, 2);
    super.paint(paramGraphics);
  }

  /**
   * Keys 2 and 5 step the selection backward and forward, and key 8 opens the popup. Every other
   * key goes to the Widget.
   */
  public boolean onKey(int paramInt1, int paramInt2)
  {
    if (paramInt1 == 2)
    {
      selectPrevious();
      return true;
    }
    if (paramInt1 == 5)
    {
      selectNext();
      return true;
    }
    if (paramInt1 == 8)
    {
      openSelector();
      return true;
    }
    return super.onKey(paramInt1, paramInt2);
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  /**
   * Out-of-range values are ignored, so -1 can only come from the empty cases.
   */
  public void setSelectedIndex(int paramInt)
  {
    if ((paramInt >= 0) && (paramInt < this.items.size()))
      this.selectedIndex = paramInt;
  }

  public String getSelectedItem()
  {
    if ((this.selectedIndex >= 0) && (this.selectedIndex < this.items.size()))
      return (String) this.items.elementAt(this.selectedIndex);
    // Returns an empty string when nothing is selected, so paint never receives null.
    return "";
  }

  public void addItem(String paramString)
  {
    this.items.addElement(paramString);
  }

  public int getContentWidth()
  {
    // Reserves 12 pixels only when there is more than one item to switch between.
    if (this.items.size() > 1)
      return 12;
    return 0;
  }

  // Opens a popup listing all items, sized and centred to fit the screen.
  public void openSelector()
  {
    // Nothing happens if menu 55 cannot be found.
    Object localObject = Config.createScreen(55);
    if (localObject == null)
      return;
    int i = 0;
    for (int j = 0; j < this.items.size(); j++)
    {
      TextWidget localTextWidget = new TextWidget((String) this.items.elementAt(j), 0, i);
      localTextWidget.focusable = true;
      localTextWidget.bgColor = 11984895;
      localTextWidget.focusBgColor = Config.colorSelectionBg;
      localTextWidget.borderColor = Config.colorSelection;
      localTextWidget.setFontIndex(Config.alignHeader);
      localTextWidget.focusFontIndex = Config.alignFooter;
      // Replaces each item's text with a numbered label key, label_select_1 upward, after the
      // widget was built with the item text.
      localTextWidget.text = ("label_select_" + (j + 1));
      ((Config) localObject).addItem(localTextWidget, Widget.typeNames[1]);
      // Stacks the entries vertically, with each one starting at the bottom of the previous.
      i = localTextWidget.baseY + localTextWidget.getHeight();
    }
    int k = 0;
    if (((Config) localObject).currentPanel != null)
      k += ((Config) localObject).currentPanel.getHeight();
    int m = i + k;
    // The usable height is taken as 220 pixels, less the panel top, the footer and a 3-pixel
    // margin.
    int n = 220;
    int i1 = n;
    int i2 = i1 - ((Config) localObject).originY - (((Config) localObject).commandHandler != null ? ((Config) localObject).commandHandler.getHeight() : 0) - 3;
    int i3 = i2;
    ((Config) localObject).viewHeight = (m > i3 ? i3 : m);
    ((Config) localObject).originY += (i3 - ((Config) localObject).viewHeight) / 2;
    ((Config) localObject).selectIndex(this.selectedIndex);
    TradeClient.pushScreen((Config) localObject, true);
    // Set after the push so notifyItemSelected writes back into this menu.
    activeMenu = this;
  }

  public static void clearActiveMenu()
  {
    activeMenu = null;
  }

  public static void notifyItemSelected(Config paramConfig)
  {
    if (activeMenu == null)
      return;
    int i = paramConfig.selectedItemIndex;
    // An index outside the item range leaves the current selection unchanged.
    if ((i >= 0) && (i < activeMenu.items.size()))
      activeMenu.selectedIndex = i;
  }

  public void clearItems()
  {
    this.items.removeAllElements();
  }
}
