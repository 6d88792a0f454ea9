/*
 * RecyclerView adapter for chat message items that picks a view provider per item from a type pool
 * and packs the display side into the view type. getItemViewType finds the pool index for the
 * item's class and shifts it down by 1000 for left-shown items or up by 1000 for right-shown ones,
 * leaving centred items unshifted. getProvider reverses that shift, records the side on the
 * provider and returns it. onCreateViewHolder and both onBindViewHolder overloads go through this
 * pair, and the shared referenceData, set from outside, is passed to every full bind and decides
 * centring for some message types.
 */
package com.galvonex.im.chat.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ReferenceData;

import java.util.List;

import yzj.multitype.FlatTypeAdapter;
import yzj.multitype.ProviderNotFoundException;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
		implements FlatTypeAdapter, TypePool {
	/**
	 * Shift that marks the side in a view type, so the scheme holds only while the pool has fewer
	 * than 1000 types; e.g. pool index 7 becomes 1007 for right and -993 for left, and getProvider
	 * maps both back to 7.
	 */
	final private int itemTypeOffset = 1000;
	@NonNull
	protected List<RecMessageItem> items;

	public ChatAdapter(@NonNull List<RecMessageItem> items) {
		this(items, new MultiTypePool(), null);
	}

	public ChatAdapter(@NonNull final List<RecMessageItem> items,
					   @NonNull final TypePool typePool,
					   @Nullable final FlatTypeAdapter flatTypeAdapter) {
		this.items = items;
		this.typePool = typePool;
		// Fallback used when no adapter is passed: a message item maps to its runtime class for
		// pool lookup and to itself as the bound object.
		this.flatTypeAdapter = flatTypeAdapter != null ? flatTypeAdapter : new FlatTypeAdapter() {
			@NonNull
			@Override
			public Class typeOf(@NonNull Object item) {
				if (item instanceof RecMessageItem) {
					return item.getClass();
				} else {
					return null;
				}
			}

			@NonNull
			@Override
			public Object identityOf(@NonNull Object item) {
				if (item instanceof RecMessageItem) {
					return item;
				} else {
					return null;
				}
			}
		};
	}


	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// The provider is resolved from the same view type used when the holder was created, and
		// it gets the unwrapped item plus the shared referenceData.
		final RecMessageItem item = items.get(position);
		getProvider(getItemViewType(position))
				.bindViewHolder(holder, unwrapItem(item), referenceData);
	}

	@Override @NonNull
	public ItemViewProvider getProvider(int index) {
		// Side is 0 for centred, 1 for right and -1 for left; because the pool returns one
		// provider instance per type, its side field is overwritten on each call before it is
		// used.
		int side = 0;
		if (index >= itemTypeOffset) { // 右边显示的类型加了1000，减去1000得到有效的index
			side = 1; // 右边
			index -= itemTypeOffset;
		} else if (index < 0) { // 左边显示的类型减了1000，加回1000得到有效的index
			side = -1; // 左边
			index += itemTypeOffset;
		}

		final ItemViewProvider provider = typePool.getProvider(index);
		provider.side = side;
		return provider;
	}

	@Override
	public int getItemViewType(int position) {
		final RecMessageItem item = items.get(position);
		// Throws ProviderNotFoundException when no registered class matches the item's class.
		final int type = indexOfType(getItemClass(item));

		// 居中消息保持居中；类型5、6、28只在非普通会话且非公众号的群组中居中
		if (item.isMiddle) {
			if (item.msgType != 5 && item.msgType != 6 && item.msgType != 28) {
				return type;
			}
			if (referenceData != null && referenceData.group != null
					&& !referenceData.group.isChatNormal()
					&& !referenceData.group.isPublicAccount()) {
				return type;
			}
			// The item's flag is cleared for good, so later calls for this item skip the group
			// check and go straight to the side logic.
			item.isMiddle = false;
		}

		// 根据是左边，还是右边显示，归类视图type；所以显示逻辑放在这里
		if (item.isLeftShow()) {
			return type - itemTypeOffset;
		}
		return type + itemTypeOffset;
	}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind; otherwise only the first payload is used, and
        // the item goes to bindViewHolderPayload together with its position.
        if (payloads.isEmpty()) {
            onBindViewHolder(viewHolder, position);
        } else {
            RecMessageItem item = items.get(position);
            if (item != null) {
                Object payload = payloads.get(0);
                if (payload != null) {
                    getProvider(getItemViewType(position))
                            .bindViewHolderPayload(viewHolder, item, position, payload);
                }
            }
        }
    }

	@Nullable
	protected LayoutInflater inflater;

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		// The inflater is built once from the first parent's context and reused for all later
		// holders.
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		ItemViewProvider provider = getProvider(viewType); // 根据viewType找到对应的provider
		// The provider gets a back-reference to this adapter before it builds the holder for the
		// decoded side.
		provider.adapter = this;
		RecyclerView.ViewHolder viewHolder = provider.createViewHolder(inflater, parent, provider.side);
		return viewHolder;
	}

	@NonNull
	Class getItemClass(@NonNull Object item) {
		// Both constructors always set flatTypeAdapter, so this branch is the one taken.
		if (null != flatTypeAdapter) {
			return flatTypeAdapter.typeOf(item);
		}
		return typeOf(item);
	}

	@NonNull
	Object unwrapItem(@NonNull Object item) {
		if (null != flatTypeAdapter) {
			return flatTypeAdapter.identityOf(item);
		}
		return identityOf(item);
	}

	@Nullable
	private FlatTypeAdapter flatTypeAdapter;

	@NonNull
    private TypePool typePool;

	@Override
	public int indexOfType(@NonNull Class<?> clazz) throws ProviderNotFoundException {
		final int index = typePool.indexOfType(clazz);
		if (index < 0) {
			throw new ProviderNotFoundException(clazz);
		} else {
			return index;
		}
	}

	@Override
	@Deprecated
	@NonNull
	public Class typeOf(@NonNull Object item) {
		return item.getClass();
	}

	@Override
	@Deprecated
	@NonNull
	public Object identityOf(@NonNull Object item) {
		return item;
	}


	@Override
	public void registerProvider(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
		typePool.registerProvider(clazz, provider);
	}

	public void register(@NonNull Class<?> clazz, @NonNull ItemViewProvider provider) {
		registerProvider(clazz, provider);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public RecMessageItem getItem(int pos) {
		// A negative position returns null instead of reaching the list.
		if (pos < 0 || items == null) {
			return null;
		}
		return items.get(pos);
	}

	/**
	 * Starts as an empty ReferenceData; setReferenceData can replace it with null, which
	 * getItemViewType checks for.
	 */
	private ReferenceData referenceData = new ReferenceData();


	public void setReferenceData(ReferenceData referenceData) {
		this.referenceData = referenceData;
	}

}
