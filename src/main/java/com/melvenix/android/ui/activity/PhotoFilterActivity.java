/*
 * Shows one image from a list passed in the launching intent, lets the user turn it in 90-degree
 * steps or delete it, and returns the edited list to the caller. onCreate reads the list and start
 * index through initData, decodes the item's thumbnail and applies its stored rotation at once, so
 * `rotation` afterwards counts only the new turns made on top of `initialRotation`. The rotate
 * buttons replace currentBitmap and adjust `rotation`; delete removes the item and its files and
 * moves to a neighbour. saveEdits, reached from the save button, from back when `dirty`, or from
 * deleting the last item, writes the net rotation into a cached copy of the original file, then
 * calls sendResult and finish.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.util.ImageUtils;
import com.melvenix.android.util.LoadingDialog;
import com.ocrm.im.R;
import com.galvonex.common.util.FileUtils;
import com.galvonex.utils.YZJFileUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 全屏预览图片Activity
 */
public class PhotoFilterActivity extends KDBaseActivity {

    private ImageView previewView;
    private ImageView deleteView;
    private ImageView turnLeftView;
    private ImageView turnRightView;
    private ImageView saveView;
    /**
     * Turns added by the user since the shown bitmap was last rebuilt; it is reset to 0 whenever a
     * stored rotation is applied to the bitmap, and may go negative.
     */
    private int rotation = 0; // 当前的旋转角度
    private int currentIndex = 0;
    /**
     * Stays -1 unless saveEdits commits a nonzero new rotation, in which case it becomes
     * currentIndex.
     */
    private int modifiedPosition = -1; // 修改过的图片的位置
    /**
     * The shown item's stored degree; saveEdits adds it to `rotation` to get the total written
     * back.
     */
    private int initialRotation = 0;//初始角度
    /**
     * Set only by delete, so back then goes through saveEdits and the shortened list is returned.
     */
    private boolean dirty = false; // 该图片集合是否修改过

    /**
     * Intent extra keys shared with the caller: start index in, modified index out, and the image
     * list both in and out.
     */
    public static final String PHOTOFILTER_INIT_POSITION_KEY = "ipl"; // 图片初始化位置
    public static final String PHOTOFILTER_MODIFY_POSITION_KEY = "mdp"; // 修改过的图片的位置
    public static final String PHOTOFILTER_SOURCE_LIST_KEY = "sl";

    private Bitmap currentBitmap; //当前显示的bitmap
    /**
     * Holds the neighbour bitmap decoded when the shown item is deleted.
     */
    private Bitmap fallbackBitmap;
    private ArrayList<ImageUrl> imageList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_photo_filter);

        initData();
        // Assumes the list extra is present and the start index is in range, otherwise this line
        // throws.
        rotation = initialRotation = imageList.get(currentIndex).getRotateDegree();
        previewView = (ImageView) findViewById(R.id.imgPicFilter);
        currentBitmap = ImageUtils.decodeBitmap(getApplicationContext(),
                imageList.get(currentIndex).getThumbUrl());
        // Example: a stored 270 rotates the bitmap once here and sets rotation to 0 while
        // initialRotation stays 270, so a later right turn gives rotation 90 and a saved total of
        // 360.
        if (rotation % 360 != 0) {
            currentBitmap = ImageUtils.rotateBitmap(rotation, currentBitmap);
            rotation = 0;
        }
        previewView.setImageBitmap(currentBitmap);
        saveView = (ImageView) findViewById(R.id.img_save);
        saveView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveEdits();
            }
        });
        turnLeftView = (ImageView) findViewById(R.id.ib_turn_left);
        turnLeftView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rotates a createBitmap copy by -90 and records the turn, e.g. two left turns
                // leave rotation at -180.
                Bitmap bitmap = ImageUtils.rotateBitmap(-90,Bitmap.createBitmap(currentBitmap));
                rotation -= 90;
                previewView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
            }
        });

        turnRightView = (ImageView) findViewById(R.id.ib_turn_right);
        turnRightView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same as the left turn with +90.
                Bitmap bitmap = ImageUtils.rotateBitmap(90,Bitmap.createBitmap(currentBitmap));
                rotation += 90;
                previewView.setImageBitmap(bitmap);
                currentBitmap = bitmap;
            }
        });

        // bitmap 没有数据时禁用左右旋转控件
        if (null == currentBitmap) {
            turnLeftView.setEnabled(false);
            turnRightView.setEnabled(false);
        }
        deleteView = (ImageView) findViewById(R.id.img_delete);
        deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dirty = true;
                // Deleting the only item empties the list, and saveEdits then takes its empty
                // branch, returning -1 and an empty list before closing.
                if (imageList.size() == 1) {
                    modifiedPosition = -1;
                    deleteImageFiles(new File(imageList.get(0).getOriginalUrl()));
                    imageList.clear();
                    saveEdits();

                } else {
                    // Deleting the first item shows item 1, which becomes index 0 after the
                    // removal.
                    if(currentIndex==0){
                        fallbackBitmap = ImageUtils.decodeBitmap(getApplicationContext(),
                                imageList.get(1).getThumbUrl());
                        // The neighbour's stored rotation replaces the state, so unsaved turns on
                        // the deleted image are dropped.
                        initialRotation = rotation = imageList.get(1).getRotateDegree();
                        if(rotation%360 != 0){
                            fallbackBitmap = ImageUtils.rotateBitmap(rotation,fallbackBitmap);
                            currentBitmap = fallbackBitmap;
                            rotation = 0;
                            previewView.setImageBitmap(currentBitmap);
                        }else{
                            currentBitmap = fallbackBitmap;
                            previewView.setImageBitmap(fallbackBitmap);
                        }
                        deleteImageFiles(new File(imageList.get(0).getOriginalUrl()));
                        imageList.remove(0);
                        currentIndex = 0;
                    }else{
                        // Otherwise the previous item is shown, e.g. deleting index 3 of 5 shows
                        // index 2 and currentIndex becomes 2.
                        int temp = currentIndex-1;
                        fallbackBitmap = ImageUtils.decodeBitmap(getApplicationContext(),
                                imageList.get(temp).getThumbUrl());
                        initialRotation = rotation = imageList.get(temp).getRotateDegree();
                        if(rotation%360 != 0){
                            fallbackBitmap = ImageUtils.rotateBitmap(rotation,fallbackBitmap);
                            currentBitmap = fallbackBitmap;
                            rotation = 0;
                            previewView.setImageBitmap(currentBitmap);
                        }else{
                            currentBitmap = fallbackBitmap;
                            previewView.setImageBitmap(fallbackBitmap);
                        }
                        // Files are removed before the list entry, while currentIndex still points
                        // at the deleted item.
                        deleteImageFiles(new File(imageList.get(currentIndex).getOriginalUrl()));
                        imageList.remove(currentIndex);
                        currentIndex = temp;

                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        currentBitmap = null;

        // Closes the shared loading dialog so it does not outlive this screen.
        LoadingDialog.getInstance().dismissLoading();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is always consumed; without a delete it finishes without setResult, so turns made
        // without saving are not returned.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (dirty) {
                saveEdits();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 删除原图以及界面对应缓存图片
     */
    private void deleteImageFiles(File file) {
        // The cached copy has the same file name as the original under the image cache path.
        String fileName = YZJFileUtils.getImageCachePath() + file.getName();
        File cacheFile = new File(fileName);
        if (cacheFile.exists())
            cacheFile.delete();
        if (file.exists())
            file.delete();
    }


    /**
     * 保存旋转后的图片并返回处理结果
     */
    private void saveEdits() {

        // A null or emptied list still returns RESULT_OK with -1 and the list before closing.
        if (imageList == null || imageList.size() == 0){
            sendResult();
            finish();
            return;
        }
        String oriPath = imageList.get(currentIndex).getOriginalUrl();
        String fileName = new File(oriPath).getName();
        // New turns are added to the stored degree, e.g. stored 90 plus one right turn stores 180
        // and rewrites the cache file turned 180.
        if (rotation % 360 != 0) {
            modifiedPosition = currentIndex;
            imageList.get(currentIndex).setRotateDegree(rotation+initialRotation);
            saveRotatedImage(fileName, rotation+initialRotation);
        } else if (initialRotation != 0) {
            saveRotatedImage(fileName, initialRotation);
        }

        sendResult();
        finish();
    }

    /**
     * 将旋转后的图片保存到对应的缓存图片中
     *
     * @param fileName 图片的文件名
     * @param angle    旋转的度数
     */
    private void saveRotatedImage(String fileName, int angle) {
        // Copies the original into the cache and points the thumbnail there unless the original
        // already is that cache path; only the cache file is rotated, the original is left as it
        // was.
        String oriPath = imageList.get(currentIndex).getOriginalUrl();
        String cachePath = YZJFileUtils.getImageCachePath() + fileName;
        if (null != oriPath && !oriPath.equals(cachePath)) {
            FileUtils.copyFile(oriPath, cachePath);
            imageList.get(currentIndex).setThumbUrl(cachePath);
        }

        // 负角度换算为正角度
        int degrees = angle < 0 ? (1 - angle / 360) * 360 + angle : angle % 360;
        // Integer division truncates toward zero, so -90 gives (1-0)*360-90 = 270 and -450 gives
        // (1+1)*360-450 = 270, while a positive 450 gives 90.
        ImageUtils.rotateImageFile(cachePath, degrees);
    }


    /**
     * 初始化数据
     */
    private void initData() {
        // Starts at index 0 when the caller gives no position.
        currentIndex = getIntent().getIntExtra(PHOTOFILTER_INIT_POSITION_KEY, 0);
        // Raw cast of the serialized list; it is null if the extra is absent.
        imageList = (ArrayList) getIntent().getSerializableExtra(PHOTOFILTER_SOURCE_LIST_KEY);
    }

    /**
     * 将处理结果返回给调用方
     */
    private void sendResult() {
        Intent intent = new Intent();
        intent.putExtra(PHOTOFILTER_MODIFY_POSITION_KEY, modifiedPosition);
        intent.putExtra(PHOTOFILTER_SOURCE_LIST_KEY,imageList);
        // The result is always RESULT_OK, whether or not anything changed.
        setResult(RESULT_OK, intent);
    }
}
