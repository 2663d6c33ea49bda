// Stand-in for the indexable list library's IndexableAdapter (me.yokeyword:indexablerecyclerview, not served).
// Holds the items of an IndexableLayout and makes the rows that show them; the layout adds the
// index-letter title rows itself.
package me.yokeyword.indexablerv;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> datas = new ArrayList<>();
    private OnItemContentClickListener<T> itemContentClickListener;
    private IndexableLayout layout;

    /** A holder for one item row. */
    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    /** Shows the item in its row. */
    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Replaces the items; the layout sorts them and groups them under their index letters. */
    public void setDatas(List<T> datas) {
        this.datas = datas == null ? new ArrayList<T>() : datas;
        if (layout != null) {
            layout.rebuild();
        }
    }

    public List<T> getItems() {
        return datas;
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        itemContentClickListener = listener;
    }

    OnItemContentClickListener<T> getOnItemContentClickListener() {
        return itemContentClickListener;
    }

    void attach(IndexableLayout layout) {
        this.layout = layout;
    }

    public interface OnItemContentClickListener<T> {

        /**
         * @param originalPosition the item's index in the list given to setDatas
         * @param currentPosition  the row's position in the shown list (title rows included)
         */
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }
}
