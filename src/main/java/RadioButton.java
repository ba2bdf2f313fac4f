/*
 * Paints and toggles a two-state option that acts as a radio button when it belongs to one of its
 * Config canvas's radioGroups and as a standalone check box otherwise. Key presses flip the state
 * through setChecked, which in a group unchecks the previously selected member, and for a
 * standalone box passes changes to applyCheckState to enable or disable related fields by item
 * name. paint picks an image by grouping and state, draws it at the left and clips the text to the
 * remaining width.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class RadioButton extends TextWidget {
  public int groupIndex = -1;
  public boolean checked;

  public RadioButton(String text, boolean checked, int left, int top)
  {
    super(text, left, top, 0);
    this.checked = checked;
    focusable = true;
  }

  public void setChecked(boolean checked)
  {
    // In a group, checking unchecks the first other checked member, and unchecking the selected
    // member is refused, so it stays checked.
    if (groupIndex >= 0)
    {
      RadioButton selected = findSelected(groupIndex);
      
      if (checked)
      {
        if (selected != null && selected != this)
        {
          selected.checked = false;
        }
      }
      else if (selected == this)
      {
        checked = true;
      }
    }
    else
    {
      try {
        if (canvas != null)
        {
          // Related fields change only on an actual state change and only when a canvas is
          // attached.
          if (this.checked != checked)
          {
            applyCheckState((Config) canvas, name, checked);
          }
        }
      }
      catch (Exception e) {}
    }

    this.checked = checked;
  }

  public static void applyCheckState(Config canvas, String name, boolean checked)
  {
    // Only form 65 has related fields: chk_active_gtc sets edit_active_gtc to the opposite of its
    // state, and chk_srok_gtc sets edit_actdate_gtc and edit_acttime_gtc to match its state.
    switch (canvas.getFormId())
    {
      case 65:
        if (name.compareTo("chk_active_gtc") == 0)
        {
          if (checked)
          {
            Config.disableItem(canvas, "edit_active_gtc");
          }
          else
          {
            Config.enableItem(canvas, "edit_active_gtc");
          }
        }

        if (name.compareTo("chk_srok_gtc") == 0)
        {
          if (checked)
          {
            Config.enableItem(canvas, "edit_actdate_gtc");
            Config.enableItem(canvas, "edit_acttime_gtc");
          }
          else
          {
            Config.disableItem(canvas, "edit_actdate_gtc");
            Config.disableItem(canvas, "edit_acttime_gtc");
          }
        }
        break;
    }
  }

  public void setGroup(int groupId)
  {
    if (groupIndex == groupId)
    {
      return;
    }
    groupIndex = groupId;
    // A checked button joining a group that already has a checked member is unchecked first; it is
    // not yet in the group vector, so findSelected cannot return it.
    if (groupIndex >= 0)
    {
      if (checked)
      {
        if (findSelected(groupIndex) != null)
        {
          setChecked(false);
        }
      }
    }

    ((Vector) ((Config) canvas).radioGroups.elementAt(groupId)).addElement(this);
  }

  public RadioButton findSelected(int groupId)
  {
    // Out-of-range ids, including -1 for ungrouped, give null; otherwise the first checked member
    // is returned.
    if (groupId < 0 || groupId >= ((Config) canvas).radioGroups.size())
    {
      return null;
    }
    else
    {
      Vector group = (Vector) ((Config) canvas).radioGroups.elementAt(groupId);

      for (int i = 0; i < group.size(); i++)
      {
        if (((RadioButton) group.elementAt(i)).checked)
        {
          return (RadioButton) group.elementAt(i);
        }
      }
    }
    return null;
  }

  public void paint(Graphics g)
  {
    int frameNum;
    
    if (groupIndex < 0)
    {
      if (checked)
      {
        frameNum = 4;
      }
      else
      {
        frameNum = 5;
      }
    }
    else if (checked)
    {
      frameNum = 28;
    }
    else
    {
      frameNum = 30;
    }

    Image img = TradeClient.loadPngImage(frameNum);

    int indentX = getX();
    int indentY = getY();
    int imgSize = 0;
    int textY = (getHeight() - 2 - TradeClient.fontHalfHeight(2)) / 2;

    paintFrame(g);

    if (img != null)
    {
      // The image takes its width plus 8 pixels, 4 on each side, and the text area starts after
      // it.
      imgSize = img.getWidth() + 8;
      TradeClient.drawImageAt(g, img, indentX + 4, indentY + (getHeight() - img.getHeight()) / 2, Graphics.TOP | Graphics.LEFT);
      indentX += imgSize;
    }

    TradeClient.setClipRect(g, indentX + 1, indentY + 1, getWidth() - imgSize - 2, getHeight() - 2);

    // align 0 draws from the left edge, 2 from the right edge and 1 at the centre of the text
    // area; other values draw no text.
    if (align == 0)
    {
      TradeClient.drawText(g, text, indentX + 1, indentY + textY + 1, 0, 2);
    }
    else
    {
      if (align == 2)
      {
        TradeClient.drawText(g, text, indentX + (getWidth() - imgSize) - 1, indentY + textY + 1, 2, 2);
      }
      else
      {
        if (align == 1)
        {
          TradeClient.drawText(g, text, indentX + (getWidth() - imgSize) / 2, indentY + textY + 1, Graphics.HCENTER, 2);
        }
      }
    }
  }

  public boolean onKey(int gameAction, int keyCode)
  {
    // These game actions toggle the state; others go to the base widget.
    if (gameAction == Canvas.FIRE || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT)
    {
      setChecked(!checked);
      // Repaints at once so the new state shows.
      TradeClient.refreshScreen();
      return true;
    }

    return super.onKey(gameAction, keyCode);
  }

  public int getContentWidth()
  {
    return 12;
  }
}
