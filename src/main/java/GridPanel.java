import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Strip of chart-aligned cells drawn under a GraphView; history holds one Decimal per slot, and
 * -667 fills slots that hold no value.
 */
public abstract class GridPanel extends Widget {
  public GridPanel()
  {
    // Derived from getInnerHeight, which reads only a static of GraphView, so it works before
    // chart is set; e.g. inner height 40 with half-height 4 gives 1 + 40 / 10 = 5.
    gridSteps = 1 + getInnerHeight() / (6 + TradeClient.fontHalfHeight(0));
    history = new Vector();
  }

  public GraphView chart;

  public static int gridSteps;
  public Vector history;

  /**
   * Clears the cached values, so the next paint recomputes every slot for the reloaded bars.
   */
  public void reset()
  {
    history.removeAllElements();
  }

  public abstract void paint(Graphics g);

  /**
   * The clip is saved after the outline and restored at the end, so only the fill and dotted grid
   * are confined to the panel.
   */
  public void drawFrame(Graphics g)
  {
    int topX = getOriginX();
    int topY = getOriginY();
    int rectW = getInnerWidth();
    int rectH = getInnerHeight();

    g.setColor(frameColor.red(), frameColor.green(), frameColor.blue());
    g.setStrokeStyle(Graphics.SOLID);
    TradeClient.drawRectangle(g, topX, topY, rectW, rectH);

    int prevClipY = g.getClipY();
    int prevClipX = g.getClipX();
    int prevClipW = g.getClipWidth();
    int prevClipH = g.getClipHeight();

    TradeClient.setClipRect(g, topX, topY, rectW, rectH);

    g.setColor(lightColor.red(), lightColor.green(), lightColor.blue());
    TradeClient.fillRectangle(g, topX + 1, topY + 1, rectW - 1, rectH - 1);

    g.setColor(gridColor.red(), gridColor.green(), gridColor.blue());
    g.setStrokeStyle(Graphics.DOTTED);

    // Grid lines start half a column in so they fall on column centres, matching where
    // LineIndicator places its points.
    int baseX = topX + chart.columnWidth / 2;
    for (int i = 0; i <= chart.visibleColumns; i++)
    {
      TradeClient.drawLineAt(g, baseX + i * chart.columnWidth, topY, baseX + i * chart.columnWidth, topY + rectH);
    }

    TradeClient.setClipRect(g, prevClipX, prevClipY, prevClipW, prevClipH);
  }

  public int getOriginX()
  {
    return chart.getChartX();
  }

  public int getOriginY()
  {
    return chart.getChartY() + chart.getChartHeight() + chart.bottomMargin;
  }

  public int getInnerHeight()
  {
    return GraphView.indicatorPanelHeight - 5;
  }

  public int getInnerWidth()
  {
    return chart.getChartWidth();
  }

  public Color frameColor = new Color(120, 120, 120);
  public Color gridColor = new Color(170, 170, 170);
  public Color lightColor = new Color(231, 231, 231);
  public Color lineColor;

  /**
   * Moves every value one slot toward the end; the last value drops off and slot 0 becomes empty
   * (-667). Size is unchanged.
   */
  public void shiftRight()
  {
    if (history.size() == 0)
    {
      return;
    }
    for (int i = history.size() - 1; i > 0; i--)
    {
      history.setElementAt(history.elementAt(i - 1), i);
    }
    history.setElementAt(new Decimal(-667L), 0);
  }

  /**
   * Mirror of shiftRight: slot 0 drops off and the last slot becomes empty.
   */
  public void shiftLeft()
  {
    if (history.size() == 0)
    {
      return;
    }
    for (int i = 0; i < history.size() - 1; i++)
    {
      history.setElementAt(history.elementAt(i + 1), i);
    }
    history.setElementAt(new Decimal(-667L), history.size() - 1);
  }

  /**
   * Each pass removes the current last element. Count must not exceed the size.
   */
  public void removeLast(int count)
  {
    if (history.size() == 0)
    {
      return;
    }
    for (int i = 0; i < count; i++)
    {
      history.removeElementAt(history.size() - 1);
    }
  }

  /**
   * Does nothing while history is empty, so the first values must be added elsewhere.
   */
  public void addItems(int count, boolean append)
  {
    if (history.size() == 0)
    {
      return;
    }
    for (int i = 0; i < count; i++)
    {
      if (append)
      {
        history.addElement(new Decimal(-667L));
      }
      else
      {
        history.insertElementAt(new Decimal(-667L), 0);
      }
    }
  }

  /**
   * Finds the last real value and marks it and up to two slots before it empty in place, keeping
   * the size and the slots after it.
   */
  public void trimTrailing()
  {
    if (history.size() == 0)
    {
      return;
    }
    int i = history.size() - 1;
    // -666 and -667 mark empty slots
    for (; i >= 0; i--)
    {
      if (((Decimal) history.elementAt(i)).equalTo(new Decimal(-666L)) || ((Decimal) history.elementAt(i)).equalTo(new Decimal(-667L)))
      {
        continue;
      }
      for (int j = 0; j < 3; j++)
      {
        if (i - j < 0)
        {
          break;
        }
        history.setElementAt(new Decimal(-667L), i - j);
      }
      break;
    }
  }
}
