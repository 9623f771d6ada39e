package app.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter over a list that a filter narrows: filteredPhotos is null while no filter is set. */
public abstract class FilterAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface Filter<T> {
        boolean accept(T item);
    }

    public List<T> photos;
    public List<T> filteredPhotos;
    public Filter<T> filter;

    public void applyFilter() {
        if (filter == null || photos == null) {
            filteredPhotos = null;
        } else {
            filteredPhotos = new ArrayList<>();
            for (T item : photos) {
                if (filter.accept(item)) filteredPhotos.add(item);
            }
        }
        notifyDataSetChanged();
    }
}
