// Replaces the com.zcx.helper library (written from the app's callers).
package com.zcx.helper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zcx.helper.bound.BoundViewHelper;
import com.zcx.helper.scale.ScaleScreenHelperFactory;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of Items; each Item class is shown by the ViewHolder class
 * registered for it (view type = registration index). setList keeps the caller's list; clear()
 * only drops the adapter's reference to it.
 */
public class AppRecyclerAdapter extends RecyclerView.Adapter<AppRecyclerAdapter.ViewHolder> {

    private final Object owner;
    private final List<Class<?>> itemClasses = new ArrayList<>();
    private final List<Class<? extends ViewHolder>> holderClasses = new ArrayList<>();
    private final List<Integer> layouts = new ArrayList<>();
    private List<? extends Item> list = new ArrayList<>();

    public AppRecyclerAdapter(Object owner) {
        this.owner = owner;
    }

    protected void addItemHolder(Class<? extends Item> itemClass, Class<? extends ViewHolder> holderClass) {
        itemClasses.add(itemClass);
        holderClasses.add(holderClass);
        layouts.add(null);
    }

    @SuppressWarnings("unchecked")
    public void setList(List<? extends Item> list) {
        this.list = list != null ? list : new ArrayList<Item>();
        notifyDataSetChanged();
    }

    public void clear() {
        list = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> c = list.get(position).getClass();
        for (; c != null; c = c.getSuperclass()) {
            int index = itemClasses.indexOf(c);
            if (index >= 0) {
                return index;
            }
        }
        throw new IllegalStateException("No holder for " + list.get(position).getClass().getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = context(parent);
        try {
            Constructor<? extends ViewHolder> constructor = holderClasses.get(viewType)
                    .getDeclaredConstructor(AppRecyclerAdapter.class, Context.class, View.class);
            constructor.setAccessible(true);
            if (layouts.get(viewType) == null) {
                layouts.set(viewType, constructor.newInstance(this, context, new View(context)).resourceId());
            }
            View view = LayoutInflater.from(context).inflate(layouts.get(viewType), parent, false);
            if (view instanceof ViewGroup) {
                ScaleScreenHelperFactory.getInstance().loadViewGroup((ViewGroup) view);
            }
            ViewHolder holder = constructor.newInstance(this, context, view);
            holder.setIsRecyclable(holder.reuse());
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.load(position, list.get(position));
    }

    private Context context(ViewGroup parent) {
        if (owner instanceof Context) {
            return (Context) owner;
        }
        if (owner instanceof Fragment && ((Fragment) owner).getActivity() != null) {
            return ((Fragment) owner).getActivity();
        }
        return parent.getContext();
    }

    public static class Item implements Serializable {
    }

    public abstract static class ViewHolder<T> extends RecyclerView.ViewHolder {

        protected Context context;

        public ViewHolder(AppRecyclerAdapter adapter, Context context, View itemView) {
            super(itemView);
            this.context = context;
            BoundViewHelper.bind(this, itemView);
        }

        public abstract int resourceId();

        public boolean reuse() {
            return true;
        }

        public abstract void load(int position, T item);
    }
}
