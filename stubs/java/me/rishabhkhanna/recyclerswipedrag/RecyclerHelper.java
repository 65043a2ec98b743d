/*
 * Stand-in for me.rishabhkhanna.recyclerswipedrag.RecyclerHelper (not served here): an
 * ItemTouchHelper callback over the given list. A long-press drag moves the item within the list
 * and tells the adapter. The app keeps swiping off, so a swipe never happens and does nothing.
 */
package me.rishabhkhanna.recyclerswipedrag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class RecyclerHelper<T> extends ItemTouchHelper.Callback {

    private final List<T> mList;
    private final RecyclerView.Adapter mAdapter;
    private boolean mDragEnabled;

    public RecyclerHelper(List<T> list, RecyclerView.Adapter adapter) {
        mList = list;
        mAdapter = adapter;
    }

    public void setRecyclerItemSwipeEnabled(boolean enabled) {
    }

    public void setRecyclerItemDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mDragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int drag = mDragEnabled ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                          RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        if (from == RecyclerView.NO_POSITION || to == RecyclerView.NO_POSITION) {
            return false;
        }
        mList.add(to, mList.remove(from));
        mAdapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
