/*
 * Wires COM_EVVAZO_GalleryActivity's annotated view fields and its two click handlers for
 * ButterKnife. bind creates an InnerUnbinder whose constructor does all the lookups at once, so
 * every listed view id must already exist in the layout set on the target. unbind reverses that
 * work: it nulls the fields and detaches the two click listeners it kept. It then marks itself
 * cleared, so a second call throws.
 */
package com.evvazo.firephotoeeffectmoviemaker;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public class COM_EVVAZO_GalleryActivity$$ViewBinder<T extends COM_EVVAZO_GalleryActivity> implements ViewBinder<T> {

    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends COM_EVVAZO_GalleryActivity> implements Unbinder {
        protected T target;

        /**
         * Kept only so unbind can remove the back button's listener; the next field does the same
         * for the next button.
         */
        private View view2131165258;

        private View view2131165259;

        protected InnerUnbinder(final T target, Finder finder, Object source) {
            this.target = target;

            View view;
            // Throws if the id is missing from the layout, and the quoted text names the field and
            // method in that error.
            view = finder.findRequiredView(source, R.id.btnback, "field 'btnback' and method 'back'");
            target.btnback = finder.castView(view, R.id.btnback, "field 'btnback'");
            view2131165258 = view;
            // ButterKnife's debouncing listener drops a tap that comes right after one it just
            // passed on, so a quick double tap calls back once.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.back();
                }
            });
            view = finder.findRequiredView(source, R.id.btnnext, "field 'btnnext' and method 'next'");
            target.btnnext = finder.castView(view, R.id.btnnext, "field 'btnnext'");
            view2131165259 = view;
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.next();
                }
            });
            // Looks the view up and casts it to the given class, failing with the field name if
            // either step fails.
            target.progressBar = finder.findRequiredViewAsType(source, R.id.progress_circular, "field 'progressBar'", ProgressBar.class);
            target.recycleFolder = finder.findRequiredViewAsType(source, R.id.recyclefolder, "field 'recycleFolder'", RecyclerView.class);
            target.recycleImage = finder.findRequiredViewAsType(source, R.id.recycleImage, "field 'recycleImage'", RecyclerView.class);
            target.recycleSelected = finder.findRequiredViewAsType(source, R.id.recycleselected, "field 'recycleSelected'", RecyclerView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // Reads target once. A null means unbind already ran, so a second call fails here
            // before touching any view.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            target.btnback = null;
            target.btnnext = null;
            target.progressBar = null;
            target.recycleFolder = null;
            target.recycleImage = null;
            target.recycleSelected = null;

            view2131165258.setOnClickListener(null);
            view2131165258 = null;
            view2131165259.setOnClickListener(null);
            view2131165259 = null;

            this.target = null;
        }
    }
}
