/*
 * RecyclerView decoration that spaces grid items evenly by column, counting positions from
 * firstPosition so earlier items, and views with no adapter position, get zero offsets. spanCount
 * must be positive because it is a divisor.
 */
package app.helpers;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration
{
  private boolean includeEdge;
  private int spacing;
  private int spanCount;
  private int firstPosition;

  public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, int firstPosition)
  {
    this.spanCount = spanCount;
    this.spacing = spacing;
    this.includeEdge = includeEdge;
    this.firstPosition = firstPosition;
  }

  // Spreads the spacing evenly over the columns; items before firstPosition get none
  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
  {
    int position = parent.getChildAdapterPosition(view) - this.firstPosition;
    if (position >= 0)
    {
      int column = position % this.spanCount;
      if (this.includeEdge)
      {
        // With edges, spanCount 3 and spacing 30 give left/right of 30/10, 20/20 and 10/30 for
        // columns 0 to 2, so each gap and both outer edges total 30.
        outRect.left = (this.spacing - this.spacing * column / this.spanCount);
        outRect.right = (this.spacing * (column + 1) / this.spanCount);
        if (position < this.spanCount)
          outRect.top = this.spacing;
        outRect.bottom = this.spacing;
      }
      else
      {
        // Without edges the same values give 0/20, 10/10 and 20/0, so inner gaps total 30 and
        // outer edges get none; only rows after the first get top spacing.
        outRect.left = (column * this.spacing / this.spanCount);
        outRect.right = (this.spacing - (column + 1) * this.spacing / this.spanCount);
        if (position >= this.spanCount)
          outRect.top = this.spacing;
      }
    }
    else
    {
      outRect.left = 0;
      outRect.right = 0;
      outRect.top = 0;
      outRect.bottom = 0;
    }
  }
}
