package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of mixed items: each item class is registered with the
 * provider that creates and binds its rows, and an item's view type is the index of its class.
 * The adapter reads the list it was given, so callers change that list and then notify.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @NonNull
    private final List<?> items;
    private final List<Class<?>> types = new ArrayList<>();
    private final List<ItemViewProvider<?, ?>> providers = new ArrayList<>();
    private LayoutInflater inflater;

    public MultiTypeAdapter(@NonNull List<?> items) {
        this.items = items;
    }

    /** Starts the registrations anew: forgets every class registered so far. */
    public void init() {
        types.clear();
        providers.clear();
    }

    /** Rows of items of clazz (or of a subclass without its own provider) are made by provider. */
    public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider<?, ?> provider) {
        int index = types.indexOf(clazz);
        if (index >= 0) {
            providers.set(index, provider);
        } else {
            types.add(clazz);
            providers.add(provider);
        }
    }

    /** The index of the provider for clazz: its own class first, else the first supertype. */
    public int indexOfType(@NonNull Class<?> clazz) throws ProviderNotFoundException {
        int index = types.indexOf(clazz);
        if (index >= 0) {
            return index;
        }
        for (int i = 0; i < types.size(); i++) {
            if (types.get(i).isAssignableFrom(clazz)) {
                return i;
            }
        }
        throw new ProviderNotFoundException(clazz);
    }

    @Override
    public int getItemViewType(int position) {
        return indexOfType(items.get(position).getClass());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return providers.get(viewType).onCreateViewHolder(inflater, parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        ItemViewProvider<Object, RecyclerView.ViewHolder> provider =
                (ItemViewProvider<Object, RecyclerView.ViewHolder>) providers.get(indexOfType(item.getClass()));
        provider.onBindViewHolder(holder, item);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
