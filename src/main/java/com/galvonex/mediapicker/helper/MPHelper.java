/*
 * Static lookups over media-file lists plus a mapping from a show-mode number to a localized
 * title. The lookups match files by their path string rather than by object identity, and each
 * list search returns -1 for a null target or a null or empty list.
 */
package com.galvonex.mediapicker.helper;

import android.text.TextUtils;

import com.melvenix.android.util.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;

import java.util.HashMap;
import java.util.List;

public class MPHelper {
    private MPHelper(){}

    /**
     * 判断一个文件是否在一个集合中，返回在集合中的下标
     * */
    public static int indexOfPath(BMediaFile file, List<BMediaFile> list){
        if (AndroidUtils.isCollectionEmpty(list)){
            return -1;
        }
        if (file==null)
        {
            return -1;
        }
        for (int index=0,size=list.size();index<size;index++){
            BMediaFile file1 = list.get(index);
            // TextUtils.equals compares the strings by value and treats two null paths as equal;
            // the first matching index wins, so duplicates further on are never reported.
            if (TextUtils.equals(file1.getPath(),file.getPath())){
                return index;
            }
        }
        return  -1;
    }

    /**
     * 判断一个文件是否在一个集合中，返回在集合中的下标
     * */
    public static int indexOfPathWithMap(BMediaFile file, List<BMediaFile> list, HashMap<String,String> map){
        if (AndroidUtils.isCollectionEmpty(list)){
            return -1;
        }
        if (file==null)
        {
            return -1;
        }
        // Besides an exact path match, an element also matches when its path is a key in map
        // whose value is file's path.
        for (int index=0,size=list.size();index<size;index++){
            BMediaFile file1 = list.get(index);
            if (TextUtils.equals(file1.getPath(),file.getPath())){
                return index;
            }else if(map!=null&&map.containsKey(file1.getPath())&&TextUtils.equals(map.get(file1.getPath()),file.getPath())){
                /*map中存储的是路径之间的映射*/
                return index;
            }
        }
        return  -1;
    }

    /**
     * Counts PictureFile elements and remembers the last one's position, returning it only when
     * exactly one picture is present: [video, picture, video] gives 1, while two pictures or none
     * give -1, whatever the number of other items.
     */
    public static int findSoleImageIndex(List<BMediaFile> list){
        if (AndroidUtils.isCollectionEmpty(list)){
            return -1;
        }
        int count=0;
        int index=-1;
        for (int i=0,size=list.size();i<size;i++){
            if (list.get(i)instanceof PictureFile){
                count++;
                index=i;
            }
        }
        return count==1?index:-1;
    }

    /**
     * Mode 1 maps to the image-and-video title and mode 2 to the video title; every other value,
     * including 0 or negatives, falls back to the all-images title.
     */
    public static String  getModeTitle(int showMode){
        String modeTitle = "";
        if (showMode == 1) {
            modeTitle = FlutterMultiLangModel.getFormattedText("image_and_video", null);
        } else if (showMode == 2) {
            modeTitle = FlutterMultiLangModel.getFormattedText("all_videos", null);
        } else {
            modeTitle = FlutterMultiLangModel.getFormattedText("all_images", null);
        }
        return modeTitle;
    }

}
