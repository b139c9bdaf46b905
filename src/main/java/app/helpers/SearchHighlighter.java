/*
 * Builds styled text for search results and labels: HTML font and bold markup for search
 * suggestions, colored and resized spans for two-part labels, and a swipe listener that closes a
 * dialog. Every method but attachDismissListener reads colors from the constructor's context, so
 * they need it non-null.
 */
package app.helpers;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.interfacelayer.KBModels.SearchResult;
import com.mm.kifayatbazaar.CustomControls.SwipeTouchListener;
import com.mm.kifayatbazaar.R;

public class SearchHighlighter
{
  Context context;

  public SearchHighlighter(Context context)
  {
    if (context == null)
      return;
    this.context = context;
  }

  protected String boldHighlight(String text)
  {
    // Wraps the whole text in a font tag holding the app_background color as a decimal int, plus a
    // bold tag.
    return text.replace(text, "<font color=" + this.context.getResources().getColor(R.color.app_background) + "><b>" + text + "</b></font>");
  }

  /**
   * A left or right swipe cancels the dialog if it is showing, which runs its cancel listener, and
   * refreshes the adapter. Either may be null. Up and down swipes do nothing.
   */
  public void attachDismissListener(Context context, View view, final Dialog dialog, final RecyclerView.Adapter adapter)
  {
    view.setOnTouchListener(new SwipeTouchListener(context)
    {
      @Override
      public void onSwipeDown()
      {
      }

      @Override
      public void onSwipeLeft()
      {
        if ((dialog != null) && (dialog.isShowing()))
          dialog.cancel();
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }

      @Override
      public void onSwipeRight()
      {
        if ((dialog != null) && (dialog.isShowing()))
          dialog.cancel();
        if (adapter != null)
          adapter.notifyDataSetChanged();
      }

      @Override
      public void onSwipeUp()
      {
      }
    });
  }

  public SpannableString buildTitleSubtitleText(String title, String subtitle, int end)
  {
    // The subtitle starts after a newline; end should be title.length() + 1 + subtitle.length() to
    // style all of it, e.g. 4 + 1 + 7 = 12 for "Sale" and "20% off"; an end past the text makes
    // setSpan throw.
    StringBuilder builder = new StringBuilder(title + "\n" + subtitle);
    SpannableString spannable = new SpannableString(builder);
    // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either end of a span stays
    // unstyled.
    spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white)), 0, title.length(), 33);
    spannable.setSpan(new RelativeSizeSpan(1.3F), 0, title.length(), 33);
    spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.white)), title.length(), end, 33);
    spannable.setSpan(new RelativeSizeSpan(0.8F), title.length(), end, 33);
    return spannable;
  }

  public SpannableString buildTwoColorText(String first, String second, int end)
  {
    StringBuilder builder = new StringBuilder(first + second);
    SpannableString spannable = new SpannableString(builder);
    spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor)), 0, first.length(), 33);
    spannable.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor)), first.length(), end, 33);
    return spannable;
  }

  public Spanned buildSearchText(SearchResult searchResult, boolean withCategory)
  {
    String empty = "";
    // With the category the result reads product, "in", category: the product with its match
    // highlighted, "in" in the secondary color and the category bold; a null result gives two
    // spaces. getSearchValue must be non-null whenever the product name is not blank.
    if (withCategory)
    {
      if (searchResult != null)
      {
        String productText = "";
        if ((searchResult.getProductName() != null) && (!searchResult.getProductName().trim().isEmpty()))
          productText = highlightMatch(searchResult.getSearchValue().trim(), searchResult.getProductName().trim());
        String separator = plainHighlight("in".toLowerCase());
        String categoryText = empty;
        if ((searchResult.getCategoryName() != null) && (!searchResult.getCategoryName().trim().isEmpty()))
          categoryText = boldHighlight(searchResult.getCategoryName().trim());
        return Html.fromHtml(productText.trim() + " " + separator + " " + categoryText.trim());
      }
      return Html.fromHtml("" + " " + "" + " " + "");
    }
    if (searchResult != null)
    {
      String productText = empty;
      if ((searchResult.getProductName() != null) && (!searchResult.getProductName().trim().isEmpty()))
        productText = highlightMatch(searchResult.getSearchValue().trim(), searchResult.getProductName().trim());
      return Html.fromHtml(productText.trim());
    }
    return Html.fromHtml("");
  }

  // Wraps the first case-insensitive occurrence of the query in bold colored markup
  protected String highlightMatch(String query, String text)
  {
    // Query "mil" in "Fresh Milk" matches at index 6 and cuts "Mil", giving "Fresh " plus bold
    // colored "Mil" plus "k". The cut comes from a copy with apostrophes turned to spaces, so a
    // match spanning one is not found again in the text.
    String normalizedQuery = query.trim().toLowerCase();
    int index = text.trim().toLowerCase().indexOf(normalizedQuery);
    String match = "";
    String highlighted;
    if (index > -1)
    {
      match = text.trim().replace("'", " ").substring(index, index + query.length());
      highlighted = "<font color=" + this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.primaryColor) + "><b>" + match + "</b></font>";
    }
    else
    {
      highlighted = "";
    }
    // String.replace swaps every exact-case occurrence of the match; with no match both strings
    // are empty and the text returns unchanged.
    return text.replace(match, highlighted);
  }

  protected String plainHighlight(String text)
  {
    // replaceAll reads the text as a regular expression; for the plain word "in" it wraps the
    // whole string in a secondary-color font tag.
    return text.replaceAll(text, "<font color=" + this.context.getResources().getColor(com.mm.ccavenue_sdk.R.color.secondaryColor) + ">" + text + "</font>");
  }

  // CategoryActivity builds its discount label under this name.
  public SpannableString formatDiscountPrice(String title, String subtitle, int end) { return buildTitleSubtitleText(title, subtitle, end); }
}
