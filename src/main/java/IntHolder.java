// wrapper class for performing call by reference on integers
public class IntHolder
{
    public int value = 0;
}
