/*
 * Describes one way to open files in the picker: an OpenMode value, a display title and an icon
 * resource, passed between components as a Parcelable. getDefaultOpenModeList builds the two
 * standard entries, YZJ_OWN first and LOCAL second. Their titles come from FlutterMultiLangModel
 * text keys with no format arguments.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.biz.filemanager.R;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.request.IProguardKeeper;

import java.util.ArrayList;
import java.util.List;

public class FEOModeData implements IProguardKeeper,Parcelable {
    private int openMode;
    private String title;
    private int typeIconRes;
    private FEOModeData(OpenMode om,String title,int iconRes){
        openMode=om.getValue();
        this.title=title;
        this.typeIconRes=iconRes;
    }

    /**
     * Parcel order is openMode, icon, then title, which differs from the constructor's argument
     * order; it must stay in step with writeToParcel.
     */
    private FEOModeData(Parcel in) {
        openMode = in.readInt();
        typeIconRes = in.readInt();
        title = in.readString();
    }

    public static final Creator<FEOModeData> CREATOR = new Creator<FEOModeData>() {
        @Override
        public FEOModeData createFromParcel(Parcel in) {
            return new FEOModeData(in);
        }

        @Override
        public FEOModeData[] newArray(int size) {
            return new FEOModeData[size];
        }
    };

    /**
     * Builds a new mutable list on each call, so callers may add or reorder entries without
     * affecting later calls.
     */
    public static List<FEOModeData> getDefaultOpenModeList(){
        List<FEOModeData> result=new ArrayList<>();
        FEOModeData m1 =new FEOModeData(OpenMode.YZJ_OWN, FlutterMultiLangModel.getFormattedText("fe_yzj_file", null), R.drawable.ic_gardavex_file);
        FEOModeData m2 =new FEOModeData(OpenMode.LOCAL, FlutterMultiLangModel.getFormattedText("fe_local_file", null), R.drawable.ic_local_file);
        result.add(m1);
        result.add(m2);
        return result;
    }

    public String getTitle() {
        return title;
    }

    public int getTypeIconRes() {
        return typeIconRes;
    }

    public int getOpenMode() {
        return openMode;
    }

    public void setOpenMode(int openMode) {
        this.openMode = openMode;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypeIconRes(int typeIconRes) {
        this.typeIconRes = typeIconRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(openMode);
        dest.writeInt(typeIconRes);
        dest.writeString(title);
    }
}
