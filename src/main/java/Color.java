/**
 * Holds an RGB colour with each component forced into 0..255 when built, so new Color(300, -5,
 * 128) stores 255, 0, 128; the three getters feed Graphics.setColor in the views.
 */
public class Color
{
  private int red;
  private int green;
  private int blue;

  // Components are clamped to 0..255.
  public Color(int red, int green, int blue)
  {
    if (red < 0)
      red = 0;
    if (red > 255)
      red = 255;
    this.red = red;
    if (green < 0)
      green = 0;
    if (green > 255)
      green = 255;
    this.green = green;
    if (blue < 0)
      blue = 0;
    if (blue > 255)
      blue = 255;
    this.blue = blue;
  }

  public int red()
  {
    return this.red;
  }

  public int green()
  {
    return this.green;
  }

  public int blue()
  {
    return this.blue;
  }
}
