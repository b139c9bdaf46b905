/*
 * Formatting helpers for prices, dates and text, plus three product comparators: brand name
 * ignoring case, and price ascending or descending, the descending one by swapping the arguments.
 * Compact prices use k, lakh and crore suffixes held in a sorted map of thresholds.
 */
package app.helpers;

import com.mm.interfacelayer.KBModels.Product;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;

public class PriceFormatter
{
  public static Comparator<Product> brandAscending = new Comparator<Product>()
  {
    @Override
    public int compare(Product first, Product second)
    {
      if ((first == null) || (second == null))
      {
        first = null;
        second = null;
      }
      return first.getBrandName().compareToIgnoreCase(second.getBrandName());
    }
  };
  private static final NavigableMap<Double, String> suffixes = new TreeMap();
  public static Comparator<Product> priceAscending = new Comparator<Product>()
  {
    @Override
    public int compare(Product first, Product second)
    {
      if ((first == null) || (second == null))
      {
        first = null;
        second = null;
      }
      return Double.compare(first.getLocalSelectableKbPrice(), second.getLocalSelectableKbPrice());
    }
  };
  public static Comparator<Product> priceDescending = new Comparator<Product>()
  {
    @Override
    public int compare(Product first, Product second)
    {
      if ((first == null) || (second == null))
      {
        first = null;
        second = null;
      }
      return Double.compare(second.getLocalSelectableKbPrice(), first.getLocalSelectableKbPrice());
    }
  };

  static
  {
    suffixes.put(Double.valueOf(1000.0D), "k");
    suffixes.put(Double.valueOf(100000.0D), "L");
    suffixes.put(Double.valueOf(1.0E+007D), "cr");
  }

  // Shortens large amounts with the suffix of the nearest lower threshold
  public static String formatCompactPrice(double value)
  {
    // Double.MIN_VALUE is the smallest positive double and is shown as 1.0; other values below
    // 1000, zero included, go through Double.toString, so 5 gives "5.0".
    if (value == Double.MIN_VALUE)
      return formatCompactPrice(1.0D);
    if (value < 0.0D)
      return "-" + formatCompactPrice(-value);
    if (value < 1000.0D)
      return Double.toString(value);
    Map.Entry<Double, String> entry = suffixes.floorEntry(Double.valueOf(value));
    Double threshold = entry.getKey();
    String suffix = entry.getValue();
    // 2500 falls under the 1000 threshold, so scaled is 25 and the result is "2.5k"; 1,500,000
    // gives "15L".
    double scaled = (long)(value / (threshold.doubleValue() / 10.0D));
    // Scaling truncates rather than rounds: 2599 gives 25 and "2.5k", 12000 gives 120, three
    // digits, so "12k", and 3000 gives 30 with no fraction, so "3k".
    boolean hasDecimals = (scaled < 100.0D) && (scaled / 10.0D != (long)(scaled / 10.0D));
    if (hasDecimals)
      return scaled / 10.0D + suffix;
    return (long)(scaled / 10.0D) + suffix;
  }

  public static String formatDate(String date)
  {
    try
    {
      // Turns a yyyy-MM-dd string into day, abbreviated month and year in US English; null or
      // unparsable input is printed and returns null.
      String formatted = new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
      return formatted;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  public static String formatDecimal(double value)
  {
    // At most two fraction digits and no grouping, so 3.456 gives "3.46" and 2.0 gives "2".
    return new DecimalFormat("####.##").format(value);
  }

  public static String formatPrice(double value)
  {
    if (value < 1000.0D)
      return formatWithPattern("###.##", Double.valueOf(value));
    // The thousands are grouped in pairs and the remainder padded to three digits: 123456.5 gives
    // "1,23" and "456.5", so "1,23,456.5", and 1005 gives "1,005". Negative amounts take the first
    // branch and get no grouping.
    return formatWithPattern(",##", Integer.valueOf((int)(value / 1000.0D))) + "," + formatWithPattern("000.##", Double.valueOf(value % 1000.0D));
  }

  private static String formatWithPattern(String pattern, Object value)
  {
    return new DecimalFormat(pattern).format(value);
  }

  public static String unescapeAmpersand(String text)
  {
    return text.replace("&amp;", "&");
  }

  // The screens format amounts and labels under these names.
  public static String format(double value) { return formatPrice(value); }
  public static String formatText(String text) { return unescapeAmpersand(text); }
}
