/**
 * Represents a signed decimal number as a long mantissa times ten to the power of a long exponent,
 * with arithmetic, comparison, rounding, square root, parsing and text output on such values.
 * Comparisons and add, subtract, multiply and divide work on copies of both operands' fields,
 * aligning exponents by scaling mantissas within the long range; the four arithmetic methods
 * return new objects. toString and normalize instead rewrite the receiver to drop trailing zeros.
 * Division by zero, a negative square root or a sum that cannot fit return a copy of a private
 * marker value, which isNaN detects and toString prints as NaN.
 */
public class Decimal {
  /**
   * Marker for failed results, with both fields at Long.MAX_VALUE; callers get copies, and isNaN
   * matches by field values, not by identity.
   */
  private static final Decimal OVERFLOW = new Decimal(Long.MAX_VALUE, Long.MAX_VALUE);
  public static final Decimal ZERO = new Decimal();
  public static final Decimal ONE = new Decimal(1);
  /**
   * The value is mantissa times 10 to the power exponent; e.g. mantissa 125 with exponent -2 is
   * 1.25.
   */
  public long exponent;
  public long mantissa;
  /**
   * Long.MAX_VALUE / 100: a mantissa below this in magnitude can be multiplied by 10 while
   * aligning without overflowing, and stays below a tenth of the long range.
   */
  private long precisionLimit = 92233720368547758L;

  public Decimal()
  {
    exponent = 0;
    mantissa = 0;
  }

  public Decimal(long mantissa)
  {
    this.mantissa = mantissa;
    exponent = 0;
  }

  /**
   * A zero mantissa forces exponent 0, so zero built this way has one representation.
   */
  public Decimal(long mantissa, long exponent)
  {
    this.mantissa = mantissa;
    if (this.mantissa == 0)
    {
      this.exponent = 0;
    }
    else
    {
      this.exponent = exponent;
    }
  }

  public Decimal(Decimal a)
  {
    mantissa = a.mantissa;
    if (mantissa == 0)
    {
      exponent = 0;
    }
    else
    {
      exponent = a.exponent;
    }
  }

  public long toLong()
  {
    long expCopy = exponent;
    long manCopy = mantissa;

    // Moves the exponent to 0 one step at a time, dividing by 10 (truncating toward zero) from
    // below or multiplying by 10 from above; e.g. 1234 with exponent -2 gives 12, and -1234 gives
    // -12. The loop also ends once the mantissa reaches 0.
    while (expCopy != 0 && manCopy != 0)
    {
      if (expCopy < 0)
      {
        manCopy /= 10;
        expCopy++;
      }
      else
      {
        manCopy *= 10;
        expCopy--;
      }
    }

    return manCopy;
  }

  public boolean isNaN()
  {
    return mantissa == OVERFLOW.mantissa && exponent == OVERFLOW.exponent;
  }

  public String toString()
  {
    if (isNaN())
    {
      return "NaN";
    }
    // Strips trailing zeros from this object itself, so calling toString changes mantissa and
    // exponent but not the value.
    normalize();

    String manText = new Long(mantissa).toString();
    int length = manText.length();
    boolean isNegative = false;

    // The sign is removed here and prefixed at the end, so the lengths below count digits only.
    if (mantissa < 0)
    {
      isNegative = true;
      manText = manText.substring(1, length);
      length--;
    }

    StringBuffer result = new StringBuffer();

    if (exponent < 0)
    {
      int shift = (int) Math.abs(exponent);

      // With more digits than the shift the point goes inside: 12345 with exponent -2 prints
      // 123.45.
      if (shift < length)
      {
        result.append(manText.substring(0, length - shift));
        result.append(".");
        result.append(manText.substring(length - shift));
      }
      else
      {
        // Otherwise the digits are left-padded with zeros and prefixed with 0.: 5 with exponent -3
        // becomes 005, then 0.005.
        result.append(manText);

        for (int i = 0; i < shift - length; i++)
        {
          result.insert(0, "0");
        }

        result.insert(0, "0.");
      }
    }
    else
    {
      // When digit count plus exponent exceeds 6 the number prints in scientific form with one
      // leading digit: 1234567 prints 1.234567E6 and 5 with exponent 6 prints 5.0E6; otherwise
      // zeros are appended, so 12 with exponent 3 prints 12000.
      if (length + exponent > 6)
      {
        result.append(manText.charAt(0));
        if (manText.length() > 1)
        {
          result.append(".");
          result.append(manText.substring(1));
        }
        else
        {
          result.append(".0");
        }
        result.append("E" + (length - 1 + exponent));
      }
      else
      {
        result.append(manText);

        for (int i = 0; i < exponent; i++)
        {
          result.append("0");
        }
      }
    }

    String output = result.toString();
    result = null;

    if (isNegative)
    {
      output = "-" + output;
    }
    return output;
  }

  public Decimal add(Decimal a)
  {
    if (a.equalTo(ZERO))
    {
      return new Decimal(this);
    }

    long exp1 = exponent;
    long exp2 = a.exponent;
    long mant1 = mantissa;
    long mant2 = a.mantissa;

    // Aligns exponents by growing the smaller-exponent side's partner while it fits, otherwise
    // dropping digits from the other side; a side left with no digits takes the other's exponent
    // at once, so the overflow marker's huge exponent aligns in a few steps.
    while (exp1 != exp2)
    {
      if (exp1 > exp2)
      {
        if (Math.abs(mant1) < precisionLimit)
        {
          mant1 *= 10;
          exp1--;
        }
        else
        {
          mant2 /= 10;
          exp2 = mant2 == 0 ? exp1 : exp2 + 1;
        }
      }
      else
      {
        if (exp1 < exp2)
        {
          if (Math.abs(mant2) < precisionLimit)
          {
            mant2 *= 10;
            exp2--;
          }
          else
          {
            mant1 /= 10;
            exp1 = mant1 == 0 ? exp2 : exp1 + 1;
          }
        }
      }
    }

    // Catches a sum beyond the long range before it wraps; the test can only fire when both
    // mantissas share a sign. One digit is dropped from each side, keeping the exponents equal,
    // and the test repeated; if the sum still cannot fit, the result is the overflow marker.
    if (mant1 > 0 && mant2 > Long.MAX_VALUE - mant1 || mant1 < 0 && mant2 < Long.MIN_VALUE - mant1)
    {
      mant1 /= 10;
      exp1++;
      mant2 /= 10;
      exp2++;

      if (mant1 > 0 && mant2 > Long.MAX_VALUE - mant1)
      {
        return new Decimal(OVERFLOW);
      }
      else
      {
        if (mant1 < 0 && mant2 < Long.MIN_VALUE - mant1)
        {
          return new Decimal(OVERFLOW);
        }
      }

    }

    // E.g. 1.5 as 15e-1 plus 2 as 2e0 aligns 2 to 20e-1 and gives 35e-1, that is 3.5.
    return new Decimal(mant1 + mant2, exp1);
  }

  public Decimal subtract(Decimal a)
  {
    if (a.equalTo(ZERO))
    {
      return new Decimal(mantissa, exponent);
    }

    // Subtraction is addition of the argument with its mantissa sign flipped.
    return add(new Decimal(-a.mantissa, a.exponent));
  }

  public Decimal multiplyByLong(long a)
  {
    return multiply(new Decimal(a, 0));
  }

  public Decimal multiply(Decimal a)
  {
    // These shortcuts skip the scaling loop; only a right-hand one is shortcut.
    if (a.equalTo(ZERO) || equalTo(ZERO))
    {
      return new Decimal(ZERO);
    }
    else
    {
      if (a.equalTo(ONE))
      {
        return new Decimal(this);
      }
    }

    // Works on copies of both operands' mantissas and exponents, so neither operand changes.
    long mant1 = mantissa;
    long exp1 = exponent;
    long mant2 = a.mantissa;
    long exp2 = a.exponent;
    // Signs are set aside so the fit test below works on magnitudes, and restored before
    // multiplying.
    boolean isNegThis = mant1 < 0;
    if (isNegThis)
    {
      mant1 = -mant1;
    }

    boolean isNegArg = mant2 < 0;
    if (isNegArg)
    {
      mant2 = -mant2;
    }

    // Drops one digit at a time from the larger magnitude, raising its exponent, until
    // Long.MAX_VALUE divided by the smaller is at least the larger, so the product fits. E.g.
    // 10^10 times 10^10 becomes 10^9 times 10^9 with exponents 1 and 1, giving 10^18 with exponent
    // 2.
    while (true)
    {
      if (mant2 > mant1)
      {
        if (Long.MAX_VALUE / mant1 < mant2)
        {
          mant2 /= 10;
          exp2++;
        }
        else
        {
          break;
        }
      }
      else
      {
        if (Long.MAX_VALUE / mant2 < mant1)
        {
          mant1 /= 10;
          exp1++;
        }
        else
        {
          break;
        }
      }
    }

    if (isNegThis)
    {
      mant1 = -mant1;
    }

    if (isNegArg)
    {
      mant2 = -mant2;
    }

    long resultExp = exp1 + exp2;
    long resultMant = mant1 * mant2;

    return new Decimal(resultMant, resultExp);
  }

  public Decimal divideByLong(long a)
  {
    return divide(new Decimal(a, 0));
  }

  public Decimal divide(Decimal a)
  {
    if (a.equalTo(ONE))
    {
      return new Decimal(this);
    }

    long exp1 = exponent;
    long exp2 = a.exponent;
    long divisor = a.mantissa;
    if (divisor == 0)
    {
      return new Decimal(OVERFLOW);
    }

    long remainder = mantissa;
    if (remainder == 0)
    {
      return new Decimal(ZERO);
    }

    // Long division: each round adds the whole part of remainder over divisor to the quotient so
    // far; while digits remain, the remainder is multiplied by 10 with exp1 lowered, and mantQueue
    // shifts the quotient one digit left. E.g. 1 / 4: 0 remainder 1; 10 / 4 gives 2 remainder 2;
    // 20 + 20 / 4 gives 25 remainder 0, so the result is 25 with exponent -2, that is 0.25.
    long mantQueue = 0;
    long quotient;

    while (true)
    {
      quotient = mantQueue + remainder / divisor;
      remainder %= divisor;

      if (remainder == 0)
      {
        break;
      }

      // Stops once the quotient exceeds Long.MAX_VALUE / 10, as the next round multiplies it by
      // 10; digits not yet produced are dropped.
      if (Math.abs(quotient) > 922337203685477580L)
      {
        break;
      }

      // A remainder too large to multiply by 10 shrinks the divisor instead, raising exp2, which
      // scales the quotient the same way.
      if (Math.abs(remainder) > 922337203685477580L)
      {
        divisor /= 10;
        exp2++;
      }
      else
      {
        remainder *= 10;
        exp1--;
      }

      mantQueue = quotient * 10;
    }

    Decimal result = new Decimal(quotient, exp1 - exp2);
    result.normalize();

    return result;
  }

  public void normalize()
  {
    // A zero mantissa returns at once, since 0 % 10 == 0 would loop forever.
    if (mantissa == 0)
    {
      return;
    }

    // E.g. 1200 with exponent -3 becomes 12 with exponent -1; the value is unchanged.
    while (mantissa % 10 == 0)
    {
      mantissa /= 10;
      exponent++;
    }
  }

  public boolean greaterThan(Decimal a)
  {
    long exp1 = exponent;
    long exp2 = a.exponent;
    long mant1 = mantissa;
    long mant2 = a.mantissa;

    // Aligns the exponents as add does, then compares mantissas at the shared scale; digits
    // dropped while aligning take no part in the comparison.
    while (exp1 != exp2)
    {
      if (exp1 > exp2)
      {
        if (Math.abs(mant1) < precisionLimit)
        {
          mant1 *= 10;
          exp1--;
        }
        else
        {
          mant2 /= 10;
          exp2 = mant2 == 0 ? exp1 : exp2 + 1;
        }
      }
      else
      {
        if (exp1 < exp2)
        {
          if (Math.abs(mant2) < precisionLimit)
          {
            mant2 *= 10;
            exp2--;
          }
          else
          {
            mant1 /= 10;
            exp1 = mant1 == 0 ? exp2 : exp1 + 1;
          }
        }
      }
    }

    return mant1 > mant2;
  }

  public boolean lessThanLong(long a)
  {
    return lessThan(new Decimal(a, 0));
  }

  public boolean lessThan(Decimal a)
  {
    long exp1 = exponent;
    long exp2 = a.exponent;
    long mant1 = mantissa;
    long mant2 = a.mantissa;

    // Same alignment as greaterThan; the strict comparison makes equal values give false.
    while (exp1 != exp2)
    {
      if (exp1 > exp2)
      {
        if (Math.abs(mant1) < precisionLimit)
        {
          mant1 *= 10;
          exp1--;
        }
        else
        {
          mant2 /= 10;
          exp2 = mant2 == 0 ? exp1 : exp2 + 1;
        }
      }
      else
      {
        if (exp1 < exp2)
        {
          if (Math.abs(mant2) < precisionLimit)
          {
            mant2 *= 10;
            exp2--;
          }
          else
          {
            mant1 /= 10;
            exp1 = mant1 == 0 ? exp2 : exp1 + 1;
          }
        }
      }
    }

    return mant1 < mant2;
  }

  public boolean equalTo(Decimal a)
  {
    long exp1 = exponent;
    long exp2 = a.exponent;
    long mant1 = mantissa;
    long mant2 = a.mantissa;

    // Any two zeros are equal whatever their exponents.
    if (mant1 == 0 && mant2 == 0)
    {
      return true;
    }

    if (mant1 == mant2 && exp1 == exp2)
    {
      return true;
    }

    // Equal nonzero values cannot have exponents more than 18 apart, as the mantissa ratio would
    // exceed the long range, so a gap above 20 answers false; this also keeps the
    // one-step-at-a-time loop below short.
    long expDiff = exp1 - exp2;
    if (expDiff < -20 || expDiff > 20)
    {
      return false;
    }

    while (exp1 != exp2)
    {
      if (exp1 > exp2)
      {
        if (Math.abs(mant1) < precisionLimit)
        {
          mant1 *= 10;
          exp1--;
        }
        else
        {
          mant2 /= 10;
          exp2++;
        }
      }
      else
      {
        if (exp1 < exp2)
        {
          if (Math.abs(mant2) < precisionLimit)
          {
            mant2 *= 10;
            exp2--;
          }
          else
          {
            mant1 /= 10;
            exp1++;
          }
        }
      }
    }

    return mant1 == mant2;
  }

  public Decimal negate()
  {
    return new Decimal(-mantissa, exponent);
  }

  public static Decimal sqrt(Decimal num)
  {
    int scale = 0;
    boolean swapped = false;

    // Negative input gives the overflow marker, zero and one return directly, and values below one
    // are replaced by their reciprocal, with the root inverted at the end.
    if (num.lessThan(ZERO))
    {
      return new Decimal(OVERFLOW);
    }
    else
    {
      if (num.equalTo(ZERO))
      {
        return new Decimal(ZERO);
      }
      else
      {
        if (num.equalTo(ONE))
        {
          return new Decimal(ONE);
        }
        else
        {
          if (num.lessThan(ONE))
          {
            swapped = true;
            num = ONE.divide(num);
          }
        }
      }
    }

    // Pulls an even power of ten out, whose root 10^expPart is added back to the exponent at the
    // end; integer division truncates toward zero, so exponent -3 gives expPart -1 and leaves -1
    // in value.
    long expPart = num.exponent / 2;
    Decimal value = new Decimal(num.mantissa, num.exponent - expPart * 2);

    // Each division by 16 halves the root twice and is undone by one multiplication by 4 below, so
    // the Newton steps run on a value at most 16. E.g. 400 becomes 25, then 1.5625 with scale 2;
    // its root 1.25 times 4 times 4 is 20.
    while (value.greaterThan(new Decimal(16)))
    {
      scale++;
      value = value.divideByLong(16);
    }

    Decimal guess = new Decimal(2);

    for (int i = 5; i > 0; i--)
    {
      guess = guess.add(value.divide(guess)).divideByLong(2);
    }

    while (scale > 0)
    {
      scale--;
      guess = guess.multiplyByLong(4);
    }

    guess.exponent += expPart;

    if (swapped)
    {
      guess = ONE.divide(guess);
    }

    return guess;
  }

  public static Decimal parse(String text, int radix)
  {
    // Reads an optional minus sign, digits with an optional point and an optional E or e exponent;
    // the digits are parsed in the given radix while the point and exponent move the decimal
    // exponent. E.g. -12.50 becomes 1250 with exponent -2, negated and normalized to -125 with
    // exponent -1.
    boolean isNegative = false;

    if (text.charAt(0) == '-')
    {
      text = text.substring(1);
      isNegative = true;
    }

    int dotIndex = text.indexOf(".");
    long expShift = 0;

    int expoIndex = text.indexOf('E');
    if (expoIndex == -1)
    {
      expoIndex = text.indexOf('e');
    }

    if (expoIndex != -1)
    {
      expShift = Long.parseLong(text.substring(expoIndex + 1));
      text = text.substring(0, expoIndex);
    }

    if (dotIndex != -1)
    {
      for (int idx = dotIndex + 1; idx < text.length() && Character.isDigit(text.charAt(idx)); idx++)
      {
        expShift--;
      }

      text = text.substring(0, dotIndex) + text.substring(dotIndex + 1);

      while (text.length() > 1 && text.charAt(0) == '0' && text.charAt(1) != '.')
      {
        text = text.substring(1);
      }
    }

    long mant = 0;
    int length = text.length();
    StringBuffer buffer = new StringBuffer(text);

    // Shortens the digit string from the right until Long.parseLong accepts it: more than 20
    // characters or a parse failure, such as a value beyond the long range, drops the last
    // character and, when length is below dotIndex or there was no point, raises the exponent to
    // keep the magnitude.
    while (true)
    {
      if (length > 20)
      {
        buffer = buffer.deleteCharAt(length - 1);
        if (length < dotIndex || dotIndex == -1)
        {
          expShift++;
        }
        length--;
      }
      else
      {
        try
        {
          mant = Long.parseLong(buffer.toString(), radix);

          if (isNegative)
          {
            mant = -mant;
          }
        }
        catch (Exception exc)
        {
          buffer = buffer.deleteCharAt(length - 1);

          if (length < dotIndex || dotIndex == -1)
          {
            expShift++;
          }
          length--;
          continue;
        }
        break;
      }
    }

    buffer = null;

    Decimal dec = new Decimal(mant, expShift);
    dec.normalize();

    return dec;
  }

  public static Decimal ceil(Decimal a)
  {
    long mant = a.mantissa;

    // Exponents of 0 or more are already whole numbers and return unchanged.
    if (a.exponent < 0)
    {
      long factor = 1;

      // At exponent -19 or below, the power of ten no longer fits a long and any long mantissa is
      // below 1 in magnitude, so the ceiling is 1 for positive values and 0 otherwise; these are
      // the shared ONE and ZERO objects, which callers must not modify.
      if (a.exponent <= -19)
      {
        if (mant > 0)
        {
          return ONE;
        }
        else
        {
          return ZERO;
        }
      }

      for (long idx = 0; idx < -a.exponent; idx++)
      {
        factor *= 10;
      }

      // Division truncates toward zero, so only positive values with a fraction need one unit
      // added: 1234 with exponent -2 gives 1200, then 1300, that is 13; -1234 gives -1200, that is
      // -12.
      mant = mant / factor * factor;

      if (a.mantissa - mant > 0)
      {
        mant += factor;
      }
    }

    return new Decimal(mant, a.exponent);
  }

  public static Decimal floor(Decimal a)
  {
    long mant = a.mantissa;

    if (a.exponent < 0)
    {
      long factor = 1;

      // Negative values below 1 in magnitude give a new -1; others give the shared ZERO.
      if (a.exponent <= -19)
      {
        if (mant < 0)
        {
          return ONE.negate();
        }
        else
        {
          return ZERO;
        }
      }

      for (long idx = 0; idx < -a.exponent; idx++)
      {
        factor *= 10;
      }

      // Truncation toward zero is too high for negative values with a fraction, so one unit is
      // subtracted: -1234 with exponent -2 gives -1200, then -1300, that is -13.
      mant = mant / factor * factor;

      if (a.mantissa - mant < 0)
      {
        mant -= factor;
      }
    }

    return new Decimal(mant, a.exponent);
  }

  public static Decimal abs(Decimal a)
  {
    if (a.mantissa < 0)
    {
      return a.negate();
    }
    else
    {
      return new Decimal(a);
    }
  }

  /**
   * min returns the smaller value and max the larger.
   */
  public static Decimal min(Decimal a, Decimal b)
  {
    if (a.greaterThan(b))
    {
      return b;
    }
    else
    {
      return a;
    }
  }

  /**
   * Returns one of its arguments itself, not a copy; on a tie b is returned, while min returns a.
   */
  public static Decimal max(Decimal a, Decimal b)
  {
    if (a.greaterThan(b))
    {
      return a;
    }
    else
    {
      return b;
    }
  }
}
