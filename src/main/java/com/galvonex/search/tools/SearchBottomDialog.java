/*
 * Shows a bottom action dialog whose entries come from an Integer list returned by getData;
 * picking an entry reports that integer to the registered listener, if one is set.
 */
package com.galvonex.search.tools;

import com.galvonex.biz.search.R;
import com.galvonex.ui.action.AbsCommActionBottomDialog;
import com.galvonex.ui.action.CommActionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹出菜单
 */
public class SearchBottomDialog extends AbsCommActionBottomDialog {

    public static SearchBottomDialog newInstance() {
        return new SearchBottomDialog();
    }

    private DialogBottomItemListener itemListener = null;

    public SearchBottomDialog setItemListener(DialogBottomItemListener itemListener) {
        this.itemListener = itemListener;
        return this;
    }

    @Override
    protected void onActionSelected(CommActionModel item) {
        // The source is cast to Integer and unboxed, so a non-Integer source throws
        // ClassCastException and a null one throws NullPointerException.
        int flag = (Integer) item.getSource();
        if(itemListener!=null){
            itemListener.onItemSelected(flag);
        }
    }

    @Override
    protected List<CommActionModel> getActionModels() {
        List<CommActionModel> models = new ArrayList<>();

        // Each type value is passed as both the first and the last constructor argument, with a
        // fixed text color; a null data list gives an empty menu.
        List<Integer> types = (List<Integer>) getData();
        if(types!=null){
            for(int type : types){
                models.add(new CommActionModel(type,R.color.text_common_base_1,-1,type));
            }
        }
        return models;
    }


    public interface DialogBottomItemListener{
        void onItemSelected(int flag);
    }
}
