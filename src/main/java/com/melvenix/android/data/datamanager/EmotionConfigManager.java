/*
 * Loads an emoji set (a JSON config plus one PNG per emoji) and publishes it into static lists and
 * maps that the rest of the process reads. loadEmotionData first tries a downloaded directory
 * whose name is kept in MMKV, and falls back to unzipping a zip bundled in assets.
 * parseEmotionData reads the JSON, decodes every image and builds new maps. Only then does it
 * clear and refill the shared collections, so a parse that throws leaves the previous data in
 * place. It then hands the effective list to EmotionDataManager and posts a CharEmotionEvent on
 * the bus.
 */
package com.melvenix.android.data.datamanager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.FileCharEmotionDataItem;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.event.CharEmotionEvent;
import com.melvenix.android.util.BusProvider;
import com.galvonex.common.util.StorageUtils;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.utils.MMkvUtil;
import com.galvonex.web.helper.UnZipUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionConfigManager {

    /**
     * Directory of the last completed parse. Together with a non-empty itemsByFileName, it lets
     * parseEmotionData skip re-reading the same directory.
     */
    public static String lastEmotionPath;
    /**
     * Items named in effective_emoji_lists, in that array's order. The list is refilled in place,
     * so any holder of this reference sees the new contents.
     */
    public static List<IEmotionDataItem> emotionItems = new ArrayList<>();
    public static List<IEmotionDataItem> replyItems = new ArrayList<>();
    /**
     * Every non-empty entry of an emoji's emoji_name array maps to that emoji's image, so several
     * names can share one drawable.
     */
    public static Map<String, Drawable> keywordDrawables = new HashMap<>();
    public static Map<String, Drawable> enNameDrawables = new HashMap<>();
    /**
     * Keyed by emoji_file_name. Whether it is empty serves as the "already loaded" test in both
     * loadEmotionData and parseEmotionData.
     */
    public static Map<String, IEmotionDataItem> itemsByFileName = new HashMap<>();
    public static class EmotionConfig {
        public static String configFileName = "emoji_config.json";
        public static String assetsZipPath = "emotion/default_emoji_config.zip";
        public static String loadAssetsKey = "emoji_load_assets_key";
        /**
         * Compared with the value stored under loadAssetsKey. While the stored value is lower, the
         * bundled zip is extracted again; parseEmotionData stores this value after reading
         * emoji_lists.
         */
        public static int assetsVersion = 2;

        public static String emojiListsKey = "emoji_lists";
        public static String effectiveListsKey = "effective_emoji_lists";
        public static String replyConvenienceKeysKey = "emoji_reply_convenience_keys";
    }
    
    /**
     * Keyword names are checked before English names, so text present in both maps resolves to the
     * keyword image. newDrawable gives each caller its own Drawable, so bounds or state set by one
     * view do not leak into another. Unknown text, or a drawable without constant state, yields
     * null.
     */
    public static Drawable getDrawable(String text) {
        Drawable drawable = null;
        if (keywordDrawables.containsKey(text)) {
            drawable = keywordDrawables.get(text);
        } else if (enNameDrawables.containsKey(text)) {
            drawable = enNameDrawables.get(text);
        }
        if (drawable != null && drawable.getConstantState() != null) {
            return drawable.getConstantState().newDrawable();
        }
        return null;
    }

    //获取MMKV中缓存的路径
    private static String getSavedDataPath() {
        // The stored value is a name relative to the app's private "flutter" directory; an empty
        // value means nothing was downloaded.
        String emojiFileName = MMkvUtil.getEmojiServerConfigPath(MelvenixApplication.getContext());
        if (TextUtils.isEmpty(emojiFileName)) {
            return null;
        }

        File baseDir = MelvenixApplication.getContext().getDir("flutter", Context.MODE_PRIVATE);
        File file = new File(baseDir, emojiFileName);
        // A directory without emoji_config.json yields null, which sends loadEmotionData to the
        // bundled assets.
        if (hasConfigFile(file.getPath())) {
            return file.getPath();
        }
        return null;
    }

    //检查路径下是否存在json文件
    private static boolean hasConfigFile(String path) {
        return new File(path, EmotionConfig.configFileName).exists();
    }

    /** loadEmotionData, with a failure logged rather than thrown. */
    public static void loadConfig() {
        try {
            loadEmotionData();
        } catch (Exception e) {
            YZJLog.infoWithTag("im-emotion", "loadConfig failed: " + e);
        }
    }

    /**
     * Synchronized so two loads cannot interleave clearing and refilling the shared static
     * collections.
     */
    public synchronized static void loadEmotionData() throws Exception {
        try {
            String emojiPath = getSavedDataPath();
            if (!TextUtils.isEmpty(emojiPath)) {
                parseEmotionData(emojiPath);
                // parseEmotionData may return early when this path is already loaded; the map is
                // then still non-empty and this counts as success. Any exception from the
                // downloaded data is only logged and falls through to the assets.
                if (!itemsByFileName.isEmpty()) {
                    YZJLog.infoWithTag("im-emotion", "loadEmotionData read success!");
                    return;
                }
            }
        } catch (Exception e) {
            YZJLog.infoWithTag("im-emotion", e.toString());
        }
        //加载表情资源包中的zip包
        if (!loadEmotionAssets()) {
            // If extraction fails, whatever was loaded earlier stays in the static collections.
            return;
        }
        //解析表情zip包中的json文件
        parseEmotionData(getEmotionAssetsDir());
    }

    public static void setEmotionImage(ImageView imageView, IEmotionDataItem emotionItem) {
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // An unknown name sets a null drawable and clears the view, whereas setEmotionImageByName
        // leaves the view unchanged.
        imageView.setImageDrawable(getDrawable(emotionItem.getName()));
    }

    public static void setEmotionImageByName(ImageView imageView, String emotionName) {
        Drawable drawable = getDrawable(emotionName);
        if (drawable != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setImageDrawable(drawable);
        }
    }

    /**
     * Returns null for an empty path, a missing file, a file that does not decode, or any read
     * error.
     */
    public static Drawable loadFileImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) return null;
        File file = new File(filePath);
        if (!file.exists()) {
            YZJLog.warn("im-emotion", "loadFileImage; path = " + filePath);
            return null;
        }
        try {
            try (FileInputStream fileInput = new FileInputStream(file)) {
                Bitmap bitmap = BitmapFactory.decodeStream(fileInput);
                if (bitmap != null) {
                    return new BitmapDrawable(MelvenixApplication.getContext().getResources(), bitmap);
                } else {
                    YZJLog.warn("im-emotion", "loadFileImage; bitmap is null ");
                    //删掉损坏的文件
                    if (file.exists()) {
                        // A file that exists but does not decode to a bitmap is treated as damaged
                        // and removed.
                        file.delete();
                    }
                    return null;
                }
            }
        } catch (Exception e) {
            YZJLog.errorWithThrowable("im-emotion", "loadFileImage; 读取异常 ", e);
            return null;
        }
    }

    /**
     * 读取文件
     *
     * @param path     文件路径
     * @param fileName 文件名
     * @return 文件内容，读取失败时为空字符串
     */
    public static String readFileText(String path, String fileName) {
        InputStream inStream = null;
        Reader reader = null;
        BufferedReader bufferedReader = null;
        try {
            //获取文件
            File dir = new File(path);
            if (!dir.exists()) {
                return "";
            }
            File file = new File(dir, fileName);
            if (!file.exists()) return "";
            inStream = new FileInputStream(file);
            reader = new InputStreamReader(inStream);
            bufferedReader = new BufferedReader(reader);
            StringBuilder sb = new StringBuilder();
            String tmp;
            while ((tmp = bufferedReader.readLine()) != null) {
                sb.append(tmp);
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Throws if the text is not JSON (readFileText gives "" on a missing file) or if any of the
     * three top-level arrays is missing, since getJSONArray requires them.
     */
    private static void parseEmotionData(String filePath) throws Exception {
        YZJLog.infoWithTag("im-emotion", "loadEmotionData filePath = " + filePath + ", lastEmoPath = " + lastEmotionPath);
        //检测json包是否解析过, 防止重复解析
        if (filePath == null) return;
        // Skips the work when the data already came from this same directory.
        if (!itemsByFileName.isEmpty() && filePath.equals(lastEmotionPath)) {
            YZJLog.infoWithTag("im-emotion", "loadEmotionData has read data!");
            return;
        }
        Map<String, IEmotionDataItem> itemMap = new HashMap<>();
        Map<String, Drawable> drawableByNames = new HashMap<>();
        Map<String, Drawable> drawableByEnNames = new HashMap<>();
        //读取emoji_config.json文件内容
        String dataText = readFileText(filePath, EmotionConfig.configFileName);
        //emoji_lists: 存放全部表情属性
        //effective_emoji_lists: 存放有效表情的文件名
        //emoji_reply_convenience_keys: 存放快捷回复表情的文件名
        JSONObject object = new JSONObject(dataText);

        JSONArray emojiListsArray = object.getJSONArray(EmotionConfig.emojiListsKey);
        int count = emojiListsArray.length();
        //循环解析每个表情的全部属性
        for (int j = 0; j < count; j++) {
            //读取全部属性的json
            JSONObject oneEmotion = emojiListsArray.getJSONObject(j);
            String file = oneEmotion.optString("emoji_file_name");
            JSONArray names = oneEmotion.optJSONArray("emoji_name");
            String enName = oneEmotion.optString("emoji_en_name");
            //加载表情文件对应的图片
            Drawable drawable = loadFileImage(getEmojiImagePath(filePath, file));
            // An entry whose image fails to load contributes nothing: no names, no item and no
            // English-name mapping.
            if (drawable != null) {
                int nameCount = names == null ? 0 : names.length();
                for (int nameIndex = 0; nameIndex < nameCount; nameIndex++) {
                    if (!TextUtils.isEmpty(names.optString(nameIndex)))
                        //将名字映射到Drawable
                        drawableByNames.put(names.optString(nameIndex), drawable);
                }
                // The item carries the last name. For names ["a","b"], both names map to the image
                // and the item is named "b".
                if (nameCount > 0) {
                    //以文件名存放表情的属性, 名字取最后一个
                    itemMap.put(file, new FileCharEmotionDataItem(file, names.optString(nameCount - 1), enName));
                }
                //enName转换成drawable
                drawableByEnNames.put(enName, drawable);
            }
        }
        // Logs how many entries produced no item; 100 entries yielding 97 items logs 3. Repeated
        // file names also reduce the map size.
        YZJLog.infoWithTag("im-emotion", "表情解析数据差距 = " + (count - itemMap.size()));
        AppPrefs.getInstance().putInt(EmotionConfig.loadAssetsKey, EmotionConfig.assetsVersion);
        //解析emoji中的有效表情列表
        List<IEmotionDataItem> effectiveItems = new ArrayList<>();
        JSONArray effectiveArray = object.getJSONArray(EmotionConfig.effectiveListsKey);
        for (int j = 0, count2 = effectiveArray.length(); j < count2; j++) {
            // Entries are resolved through itemMap, so file names that are unknown or whose image
            // failed are dropped silently, and order is kept.
            IEmotionDataItem item = itemMap.get(effectiveArray.optString(j));
            if (item != null) {
                effectiveItems.add(item);
            }
        }
        //解析emoji中的replyItems,
        //replyItems=存放快捷表情的list
        List<IEmotionDataItem> replyItems = new ArrayList<>();
        JSONArray replyArray = object.getJSONArray(EmotionConfig.replyConvenienceKeysKey);
        for (int j = 0, count2 = replyArray.length(); j < count2; j++) {
            IEmotionDataItem item = itemMap.get(replyArray.optString(j));
            if (item != null) {
                replyItems.add(item);
            }
        }

        // Reached only after all three arrays parsed, so the shared state changes only on a full
        // parse.
        lastEmotionPath = filePath;

        // Cleared and refilled rather than reassigned, so other holders of these map references
        // keep seeing current data.
        itemsByFileName.clear();
        keywordDrawables.clear();
        enNameDrawables.clear();
        itemsByFileName.putAll(itemMap);
        keywordDrawables.putAll(drawableByNames);
        enNameDrawables.putAll(drawableByEnNames);

        EmotionConfigManager.emotionItems.clear();
        EmotionConfigManager.replyItems.clear();
        EmotionConfigManager.emotionItems.addAll(effectiveItems);
        EmotionConfigManager.replyItems.addAll(replyItems);
        // Passes the shared list. replaceCharacterItems copies its contents into the character source.
        EmotionDataManager.getInstance().replaceCharacterItems(emotionItems);
        // Tells subscribers that the character emoji set has changed.
        BusProvider.getBus().post(new CharEmotionEvent());
    }

    private static boolean loadEmotionAssets() throws Exception {
        int version = AppPrefs.getInstance().getInt(EmotionConfig.loadAssetsKey, 0);
        YZJLog.infoWithTag("im-emotion", "loadEmotionAssets isLoadAssets = " + version + ", version = " + EmotionConfig.assetsVersion);
        // On first run the stored value is 0, and 0 < 2 triggers extraction. Once 2 is stored, the
        // earlier extraction is reused and true is returned without unzipping.
        if (version < EmotionConfig.assetsVersion) {
            if (!UnZipUtils.unzipFromAssets(MelvenixApplication.getContext(), EmotionConfig.assetsZipPath, getEmotionAssetsDir())) {
                YZJLog.infoWithTag("im-emotion", "loadEmotionAssets unzip assets error");
                return false;
            }
        }
        return true;
    }

    public static String getEmotionAssetsDir() {
        return StorageUtils.getStorageDir(MelvenixApplication.getContext(), "emotion", true).getPath();
    }

    public static String getEmojiImagePath(String path, String fileName) {
        // Images live in an "emoji" subfolder of the config directory, named after emoji_file_name
        // with a ".png" suffix.
        return path + "/emoji/" + fileName + ".png";
    }
}
