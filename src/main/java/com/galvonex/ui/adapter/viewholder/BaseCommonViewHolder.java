/*
 * Base for view holders that ViewHolderFactory creates: callers pass untyped row data to bindData,
 * which checks it against the subclass's declared type argument and forwards only matching data to
 * onBindData, logging and skipping anything else.
 */
package com.galvonex.ui.adapter.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.logsdk.YZJLog;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 被adapter使用的使用type,需要在ViewHolderFactory中增加到列表中
 * 基类
 */
public abstract class BaseCommonViewHolder<Data> extends RecyclerView.ViewHolder {
    protected BaseCommonViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    private Data convertData(Object object) {
        if (object == null) {
            return null;
        }
        // Resolves only for a class declared directly as extends BaseCommonViewHolder<X>; for
        // RoleViewHolder this yields RoleData, while a class one level further down gets no
        // ParameterizedType here and falls through to null.
        Type type = getClass().getGenericSuperclass();//返回当前运行时类的直接父类所表示的形参化的类型
        if (type instanceof ParameterizedType) {
            Type[] types = ((ParameterizedType) type).getActualTypeArguments();//获取泛型中具体的数据类型对象，对象数组
            if (types != null) {
                if (types.length > 0) {
                    Type argument = types[0];
                    if (argument instanceof Class && ((Class) argument).isInstance(object)) {
                        return (Data) object;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Null data or a type mismatch skips binding, so the row keeps whatever content it showed
     * before.
     */
    public void bindData(Object object, int position) {
        Data convert = convertData(object);
        if (convert != null) {
            onBindData(convert, position);
        } else {
            YZJLog.warn("BaseCommonViewHolder", this.getClass().getSimpleName() + "  convert error!");
        }
    }

    public abstract void onBindData(Data data, int position);
}
