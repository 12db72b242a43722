// Drag-to-reorder for the rearrange grid: long-press drag in all directions, no swipe.
package com.evvazo.firephotoeeffectmoviemaker;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Forwards ItemTouchHelper drag events to an ItemTouchHelperContract: one hook when a drag starts,
 * onRowMoved each time the dragged row passes another, and one hook when the drag ends.
 */
public class COM_EVVAZO_ItemMoveCallback extends ItemTouchHelper.Callback {

    /**
     * The row owner that every callback below is forwarded to.
     */
    private final ItemTouchHelperContract mAdapter;

    public COM_EVVAZO_ItemMoveCallback(ItemTouchHelperContract adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, matching isItemViewSwipeEnabled, so the empty onSwiped is never
        // reached.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Positions are read afresh at each step, so the implementer must really move its data for
        // the next step's positions to hold; returning true tells ItemTouchHelper the move
        // happened.
        mAdapter.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag starts are forwarded; the cast throws ClassCastException for any holder that
        // is not a COM_EVVAZO_RearrangeAdapter.MyViewHolder.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            mAdapter.onRowSelected((COM_EVVAZO_RearrangeAdapter.MyViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs after super, so the adapter's end-of-drag styling lands on top of ItemTouchHelper's
        // own reset of the view.
        mAdapter.onRowClear((COM_EVVAZO_RearrangeAdapter.MyViewHolder) viewHolder);
    }

    public interface ItemTouchHelperContract {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(COM_EVVAZO_RearrangeAdapter.MyViewHolder myViewHolder);

        void onRowClear(COM_EVVAZO_RearrangeAdapter.MyViewHolder myViewHolder);
    }
}
