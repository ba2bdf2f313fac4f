/*
 * Abstract base for painters that draw over a GraphView in paint.
 */
import javax.microedition.lcdui.Graphics;

public abstract class Painter extends Widget
{
    public GraphView context;
    public Color highMarkColor = null;

    public abstract void paint(Graphics g);
}
