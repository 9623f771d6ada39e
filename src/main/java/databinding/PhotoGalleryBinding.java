/*
 * Builds the photo_gallery binding: inflate creates the layout, bind looks up the list, title,
 * submit and count views, and the fields keep them for callers.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zendelio.order.jeonju.R;

/** View binding of R.layout.photo_gallery, as the view-binding compiler writes it. */
public final class PhotoGalleryBinding implements ViewBinding {
    private final View rootView;
    public final RecyclerView recycler;
    public final TextView title;
    public final View submit;
    public final TextView count;

    private PhotoGalleryBinding(View rootView, RecyclerView recycler, TextView title, View submit, TextView count) {
        this.rootView = rootView;
        this.recycler = recycler;
        this.title = title;
        this.submit = submit;
        this.count = count;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static PhotoGalleryBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's XML layout params are not resolved against any
        // parent.
        return inflate(inflater, null, false);
    }

    public static PhotoGalleryBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false and adding the view afterwards keeps the parent's layout
        // params while root stays the returned view; attaching during inflate would return the
        // parent instead.
        View root = inflater.inflate(R.layout.photo_gallery, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    public static PhotoGalleryBinding bind(View root) {
        // An id missing from the layout leaves its field null, with no check here.
        return new PhotoGalleryBinding(root, root.findViewById(R.id.recycler), root.findViewById(R.id.title),
                root.findViewById(R.id.submit), root.findViewById(R.id.count));
    }
}
