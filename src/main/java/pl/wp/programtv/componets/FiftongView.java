/*
 * A relative layout that keeps two recycler views, a cell list and a fiftong list, positioned on
 * the same item. setStartPosition looks up an id in items, marks it selected in the cell adapter
 * and scrolls both lists to it. The fiftong list scrolls to the index multiplied by scaleFactor.
 * The fiftong adapter shows the ready-made views of extraItems, with one view type per position.
 * The recyclers, items, itemAdapter and strokeView must be assigned before the methods that use
 * them run.
 */
package pl.wp.programtv.componets;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class FiftongView extends RelativeLayout {

  /**
   * Pairs a ready-made view with the id that setStartPosition matches against.
   */
  public static class Item {
    View view;
    Long id;

    private boolean selected;

    public View getView() {
      return view;
    }

    public Long getId() {
      return id;
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }
  }

  public static abstract class ItemAdapter extends RecyclerView.Adapter {
    protected boolean enabled = true;

    /**
     * Id of the selected item; it stays 0 until setSelectedId is called.
     */
    protected long selectedId = 0;

    public void setSelectedId(long selectedId) {
      this.selectedId = selectedId;
    }

  }

  protected CellRecycler cellRecycler;
  RecyclerView recyclerView;
  FrameLayout fiftongContainer;
  View strokeView;
  private final int itemSize = 300;
  private OnFiftongMoveListener moveListener;
  protected FiftongRecycler fiftongRecycler;
  ItemAdapter itemAdapter;
  ArrayList<Item> items;
  Context context;
  public interface OnFiftongMoveListener{

  }

  public FiftongView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    ViewGroup.LayoutParams layoutParams =
        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                         ViewGroup.LayoutParams.WRAP_CONTENT);
    setLayoutParams(layoutParams);
    this.context = context;
  }

  public void setStartPosition(long value) {
    for (int i = 0; i < items.size(); i++) {
      // The Long id is unboxed for the comparison. The first match ends the loop, and when nothing
      // matches, the selection and scroll positions stay unchanged.
      if (value == items.get(i).getId()) {
        itemAdapter.setSelectedId(value);
        cellRecycler.scrollToPosition(i);
        // With the default scaleFactor of 1, both lists land on the same index; a factor of 3
        // would put item 2 at fiftong position 6.
        fiftongRecycler.scrollToPosition(i * scaleFactor);
        break;
      }
    }
  }

  int startIndex = 0;
  int startPosition = 0;
  int scaleFactor = 1;

  public void setOnFiftiongMoveListener(OnFiftongMoveListener onFiftiongMoveListener) {
    this.moveListener = onFiftiongMoveListener;
  }

  public FiftongRecycler getFiftong() {
    return fiftongRecycler;
  }

  public FiftongRecycler.FiftongAdapter getFiftongAdapter() {
    return (FiftongRecycler.FiftongAdapter) fiftongRecycler.getAdapter();
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.recyclerView = recyclerView;
    // The recycler view must already have an adapter that extends ItemAdapter, because it is cast
    // and refreshed here.
    this.itemAdapter = (ItemAdapter) this.recyclerView.getAdapter();
    this.itemAdapter.notifyDataSetChanged();
  }

  public void setStrokeColor(int color) {
    // The argument goes to setBackgroundResource, so it must be a resource id, not a packed color
    // value.
    strokeView.setBackgroundResource(color);
  }

  public FrameLayout getFiftongView() {
    return this.fiftongContainer;
  }

  public void setFiftongDrawable(Drawable drawable) {
    this.fiftongContainer.setBackground(drawable);
  }

  ArrayList<Item> extraItems;

  protected class FiftongRecycler extends RecyclerView {
    FiftongView owner;

    protected FiftongRecycler() {
      // Uses the enclosing view's context; this constructor does not set owner.
      super(FiftongView.this.getContext());
    }

    public class FiftongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
      FiftongRecycler recycler;

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns the position, so viewType is an index into extraItems and each
        // holder wraps that item's own ready-made view.
        return new FiftongViewHolder(recycler.owner.extraItems.get(viewType).getView());
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding the last position marks the last extra item selected; no other position changes
        // state here.
        if (position == getItemCount() - 1) {
          recycler.owner.extraItems.get(getItemCount() - 1).setSelected(true);
        }
      }

      @Override
      public int getItemCount() {
        return recycler.owner.extraItems.size();
      }

      // Every position has its own view type, so each item keeps its own view.
      @Override
      public int getItemViewType(int position) {
        return position;
      }

      public class FiftongViewHolder extends RecyclerView.ViewHolder {
        View v;

        public FiftongViewHolder(View itemView) {
          super(itemView);
          v = itemView;
        }
      }
    }
  }

  public boolean scrollEnabled = false;

  protected class SpeedyLinearLayoutManager extends LinearLayoutManager {
    public SpeedyLinearLayoutManager(Context context) {
      super(context);
    }

    public SpeedyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
      super(context, orientation, reverseLayout);
    }

    public SpeedyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * calculateSpeedPerPixel divides this by density, so it acts as milliseconds per inch and
     * larger values scroll more slowly.
     */
    public float speed = 500;

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
        final int position) {
      LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
          return SpeedyLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
          // Values below 100 are raised to 100 in the field itself, so the floor holds for later
          // scrolls; for example, 500 at 320 dpi gives about 1.56 ms per pixel.
          if (speed < 100) { speed = 100; }
          return speed / displayMetrics.densityDpi;
        }
      };
      linearSmoothScroller.setTargetPosition(position);
      startSmoothScroll(linearSmoothScroller);
    }
  }

  public boolean animated = false;

  protected boolean fixed = false;

  protected class CellRecycler extends RecyclerView {
    FiftongView owner;

    public int getFirstShowCell() {
      // owner must be set before this call; the value lives in the enclosing view's firstShowCell
      // field.
      return owner.firstShowCell;
    }

    protected CellRecycler() {
      super(FiftongView.this.getContext());
    }

  }

  private int lastPosition = 0;
  boolean arrowsVisible = false;


  private int offset = 0;
  protected int firstShowCell = 0;
}
