/*
 * Implements a one-line chooser widget over a Vector of strings that shows the selected string
 * between two optional images and steps through entries with wraparound. FIRE builds a popup
 * screen listing every item. The static activeMenu remembers which chooser opened it, so
 * notifyItemSelected can copy the chosen index back. selectedIndex is -1 when nothing is chosen,
 * and an empty string is shown then.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SelectMenu extends Widget
{
  private Vector items = new Vector();
  /**
   * The constructor leaves this at -1, so nothing shows until selectFirst, a step or
   * setSelectedIndex runs.
   */
  private int selectedIndex = -1;
  /**
   * Only the most recent opener is tracked; notifyItemSelected writes into it until
   * clearActiveMenu resets it to null.
   */
  private static SelectMenu activeMenu = null;

  public SelectMenu(Vector items, int x, int y)
  {
    setBaseX(x);
    setBaseY(y);
    // Keeps the caller's Vector itself, so addItem and clearItems change that same Vector.
    this.items = items;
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
    this.selectedIndex = (this.items.isEmpty() ? -1 : 0);
    requestRepaint();
  }

  public void selectNext()
  {
    if (this.items.isEmpty())
      this.selectedIndex = -1;
    else
    {
      // Wraps past the end: with three items, 2 steps to 0, and -1 also steps to 0.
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
      // Wraps below zero to the last item, which also happens from -1 since -2 is negative.
      this.selectedIndex -= 1;
      if (this.selectedIndex < 0)
        this.selectedIndex = (this.items.size() - 1);
    }
    requestRepaint();
  }

  public void updateHeight()
  {
    setHeight(TradeClient.fontHalfHeight(this.fontIndex) + 4 + 2 + 2);
  }

  public void paint(Graphics g)
  {
    Image leftImage = TradeClient.loadPngImage(26);
    Image rightImage = TradeClient.loadPngImage(27);
    int x = getX();
    int y = getY();
    int insetX = 1;
    int insetY = 1;
    paintFrame(g);
    // The field spans between the images; each image that is present narrows it by its width plus
    // one pixel.
    int left = x + 2;
    int right = x + getWidth() - 2;
    if (leftImage != null)
    {
      TradeClient.drawImageAt(g, leftImage, left, y + (getHeight() - leftImage.getHeight()) / 2, 20);
      left += leftImage.getWidth() + 1;
    }
    if (rightImage != null)
    {
      right -= rightImage.getWidth();
      TradeClient.drawImageAt(g, rightImage, right, y + (getHeight() - rightImage.getHeight()) / 2, 20);
      right--;
    }
    g.setColor(0);
    TradeClient.drawRectangle(g, left, y + 2, right - left - insetX, getHeight() - 4 - insetY);
    g.setColor(16711422);
    TradeClient.fillRectangle(g, left + insetX, y + 2 + insetY, right - left - 1 - insetX, getHeight() - 4 - insetY - insetY);
    TradeClient.setClipRect(g, left + insetX + 1, y + 2 + insetY + 1, right - left - 1 - insetX - 2, getHeight() - 4 - insetY - insetY - 2);
    String item = getSelectedItem();
    // align 0 left-aligns, 2 right-aligns and 1 centres the text; any other value draws no text.
    if (this.align == 0)
      TradeClient.drawText(g, item, left + insetX + 1, y + 2 + insetY + 1, 0, 2);
    else if (this.align == 2)
      TradeClient.drawText(g, item, right - insetX - 1, y + 2 + insetY + 1, 2, 2);
    else if (this.align == 1)
      TradeClient.drawText(g, item, (left + right) / 2, y + 2 + insetY + 1, 1, 2);
    super.paint(g);
  }

  /**
   * LEFT and RIGHT step the selection backward and forward, and FIRE opens the popup. Every other
   * key goes to the Widget.
   */
  public boolean onKey(int gameAction, int keyCode)
  {
    if (gameAction == Canvas.LEFT)
    {
      selectPrevious();
      return true;
    }
    if (gameAction == Canvas.RIGHT)
    {
      selectNext();
      return true;
    }
    if (gameAction == Canvas.FIRE)
    {
      openSelector();
      return true;
    }
    return super.onKey(gameAction, keyCode);
  }

  public int getSelectedIndex()
  {
    return this.selectedIndex;
  }

  /**
   * Out-of-range indices, including -1, are ignored, and no repaint is requested.
   */
  public void setSelectedIndex(int index)
  {
    if ((index >= 0) && (index < this.items.size()))
      this.selectedIndex = index;
  }

  public String getSelectedItem()
  {
    if ((this.selectedIndex >= 0) && (this.selectedIndex < this.items.size()))
      return (String) this.items.elementAt(this.selectedIndex);
    return "";
  }

  public void addItem(String item)
  {
    this.items.addElement(item);
  }

  public int getContentWidth()
  {
    if (this.items.size() > 1)
      return 12;
    return 0;
  }

  // Opens a popup listing all items, sized and centred to fit the screen.
  public void openSelector()
  {
    // If createScreen returns null, no popup opens and activeMenu is unchanged.
    Config menu = Config.createScreen(55);
    if (menu == null)
      return;
    int itemTop = 0;
    for (int j = 0; j < this.items.size(); j++)
    {
      TextWidget entry = new TextWidget((String) this.items.elementAt(j), 0, itemTop);
      entry.focusable = true;
      entry.bgColor = 11984895;
      entry.focusBgColor = Config.colorSelectionBg;
      entry.borderColor = Config.colorSelection;
      entry.setFontIndex(Config.alignHeader);
      entry.focusFontIndex = Config.alignFooter;
      // Replaces each item's name with a numbered label key, label_select_1 upward, after the
      // widget was built with the item text.
      entry.name = ("label_select_" + (j + 1));
      menu.addItem(entry, Widget.typeNames[1]);
      // Each entry starts where the previous one ended, so itemTop ends as the stacked height of
      // all entries.
      itemTop = entry.baseY + entry.getHeight();
    }
    int panelHeight = 0;
    if (menu.currentPanel != null)
      panelHeight += menu.currentPanel.getHeight();
    int contentHeight = itemTop + panelHeight;
    int maxHeight = 220 - menu.originY - (menu.commandHandler != null ? menu.commandHandler.getHeight() : 0) - 3;
    // A content height of 300 against a maxHeight of 180 yields a scrolling view of 180 with no
    // shift; a content height of 100 yields a view of 100 moved down by 40 to centre it.
    menu.viewHeight = (contentHeight > maxHeight ? maxHeight : contentHeight);
    menu.originY += (maxHeight - menu.viewHeight) / 2;
    // Preselects the current entry in the popup; activeMenu is set only after the screen is
    // pushed.
    menu.selectIndex(this.selectedIndex);
    TradeClient.pushScreen(menu, true);
    activeMenu = this;
  }

  public static void clearActiveMenu()
  {
    activeMenu = null;
  }

  public static void notifyItemSelected(Config menu)
  {
    if (activeMenu == null)
      return;
    // Out-of-range indices are ignored; activeMenu stays set and no repaint is requested here.
    int index = menu.selectedItemIndex;
    if ((index >= 0) && (index < activeMenu.items.size()))
      activeMenu.selectedIndex = index;
  }

  public void clearItems()
  {
    this.items.removeAllElements();
  }
}
