/**
 * Immutable RGB triple whose components always lie in 0..255.
 */
public class Color
{
  private int red;
  private int green;
  private int blue;

  // Components are clamped to 0..255.
  public Color(int paramInt1, int paramInt2, int paramInt3)
  {
    if (paramInt1 < 0)
      paramInt1 = 0;
    if (paramInt1 > 255)
      paramInt1 = 255;
    this.red = paramInt1;
    if (paramInt2 < 0)
      paramInt2 = 0;
    if (paramInt2 > 255)
      paramInt2 = 255;
    this.green = paramInt2;
    if (paramInt3 < 0)
      paramInt3 = 0;
    if (paramInt3 > 255)
      paramInt3 = 255;
    this.blue = paramInt3;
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
