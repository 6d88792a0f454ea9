/*
 * Binds one inflated item layout per row of a list and sends row clicks to one listener. Each
 * holder is created by reflection from the subclass's second type argument. Binding goes from
 * onBindViewHolder to onBind or onBindWithPayloads, which by default call convert and
 * convertPayloads. A payload bind with no override ends in a full convert.
 */
package com.oplus.ortc.meeting.baselib.view.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of one item layout over a list. Subclasses bind through convert (and convertPayloads),
 * or through onBind and onBindWithPayloads. The holder is made of the class given as the second
 * type argument. The list is used as given, not copied: mData and items are the same list.
 */
public abstract class RecyclerViewHolder<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {
    public interface OnItemClickListener {
        void onItemClick(RecyclerViewHolder<?, ?> adapter, View view, int position);
    }

    protected final int layoutResId;
    protected List<T> mData;
    protected List<T> items;
    protected Context context;
    /**
     * context and mContext stay null until the first holder is created; after that both hold the
     * parent's context.
     */
    protected Context mContext;
    private OnItemClickListener onItemClickListener;

    public RecyclerViewHolder(int layoutResId, @Nullable List<T> data) {
        this.layoutResId = layoutResId;
        this.mData = data == null ? new ArrayList<>() : data;
        this.items = mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public List<T> getData() {
        return mData;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        mContext = context;
        View view = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        VH holder = createHolder(view);
        view.setOnClickListener(v -> {
            // The position is read when the click happens, not when the holder is made, because
            // rows can move. NO_POSITION (an item removed and not yet laid out again) is ignored.
            int position = holder.getBindingAdapterPosition();
            if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(this, v, position);
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        // Reads the type arguments of the subclass's direct superclass. For ChatAdapter extends
        // RecyclerViewHolder<Msg, ChatHolder>, args[1] is ChatHolder, which then needs a public
        // constructor taking one View. A superclass that is not parameterized with two arguments,
        // or a type variable in the second place, leaves BaseViewHolder.
        Type type = getClass().getGenericSuperclass();
        Class<?> holderClass = BaseViewHolder.class;
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length == 2 && args[1] instanceof Class) {
                holderClass = (Class<?>) args[1];
            }
        }
        try {
            return (VH) holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException e) {
            return (VH) new BaseViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        onBind(holder, mData.get(position), position);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind, which is what RecyclerView sends for a plain
        // notifyItemChanged.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindWithPayloads(holder, position, mData.get(position), payloads);
        }
    }

    protected void onBind(@NonNull VH holder, T item, int position) {
        convert(holder, item, position);
    }

    protected void onBindWithPayloads(@NonNull VH holder, int position, T item, @NonNull List<Object> payloads) {
        convertPayloads(holder, item, payloads);
    }

    protected void convert(@NonNull VH holder, T item, int position) {
    }

    protected void convertPayloads(@NonNull VH holder, T item, @NonNull List<Object> payloads) {
        // Without an override, the payload path redraws the whole row at the holder's current
        // position.
        convert(holder, item, holder.getBindingAdapterPosition());
    }
}
