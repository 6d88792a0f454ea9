/*
 * Builds chat card views from a multi-language Adaptive Card JSON and keeps local card data in
 * step with the server. createCardView registers the app's custom renderers and Glide image loader
 * on first use. It then picks the language version matching the app locale and renders that
 * version with a CardActionHandler. fetchCardIdList pages through the server's changed-card list
 * on the database executor, stores the changes, and posts an event per page. It records the sync
 * timestamp only after the last page. The static initialized flag ensures that registration runs
 * only once.
 */
package com.galvonex.im.cardkit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.ocrm.im.R;
import com.galvonex.common.util.OCDThreadUtils;
import com.galvonex.im.chat.present.card.CardActionHandler;
import com.galvonex.im.chat.present.card.ICardInfo;
import com.galvonex.im.chat.ui.ChatFragment;
import com.galvonex.imsdk.utils.IMSP;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;

import io.adaptivecards.objectmodel.AdaptiveCard;
import io.adaptivecards.objectmodel.AdaptiveCardObjectModel;
import io.adaptivecards.objectmodel.CardElementType;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.ParseResult;
import io.adaptivecards.renderer.AdaptiveCardRenderer;
import io.adaptivecards.renderer.GenericImageLoaderAsync;
import io.adaptivecards.renderer.RenderedAdaptiveCard;
import io.adaptivecards.renderer.http.HttpRequestResult;
import io.adaptivecards.renderer.registration.CardRendererRegistration;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可交互卡片
 */
public class InteractiveCardMsgHelper {

    /**
     * Volatile so that the unsynchronized check in createCardView sees the value written inside
     * the synchronized registerRenderers.
     */
    private static volatile boolean initialized = false;

    /**
     * Returns null when no card can be deserialized or when rendering throws or yields nothing.
     * The activity must be an AppCompatActivity because of the cast below.
     */
    public static View createCardView(Activity activity, ChatFragment fragment, String cardJson, ICardInfo iCardInfo, HostConfig hostConfig, View.OnLongClickListener onLongClickListener) {
        if (!initialized) {
            registerRenderers(activity.getApplicationContext());
        }

        String msgId = iCardInfo.getMsgId();
        String cardId = iCardInfo.getCardId();

        ParseResult parseResult = null;
        try {
            String appLanguage = AppPrefs.getAppLocal();
            String multiJson;
            String lan;
            try {
                /*
                    兼容en-SG,en-US等标记
                 */
                String bajo = appLanguage;
                // Keeps only the language part of a tag: "en-SG" gives "en" and "zh" stays "zh".
                // If the split throws, for example on a null value, the language falls back to
                // "zh".
                String[] array = bajo.split("-");
                lan = array[0];
            } catch (Exception e) {
                lan = "zh";
            }


            JSONObject object = new JSONObject(cardJson);
            // Picks the version stored under the language key, or under "default" when that key is
            // absent. Example: lan "en" with keys "zh" and "default" picks "default". If neither
            // key exists, optString returns an empty string, the JSONObject constructor throws,
            // and the error card below is used.
            multiJson = object.optString(!object.has(lan) ? "default" : lan);
            JSONObject jsonCard = new JSONObject(multiJson);

            // The chosen language is written into the card JSON before deserializing.
            jsonCard.put("lang", lan);

            parseResult = AdaptiveCard.DeserializeFromString(jsonCard.toString(), "1.5");

        } catch (Exception e) {
            // Any failure in the try block shows a one-TextBlock card instead. Its text is
            // replaced with an error prefix followed by the first 700 characters of the stack
            // trace.
            String json = "{\"type\":\"AdaptiveCard\",\"style\":\"default\",\"$schema\":\"http://adaptivecards.io/schemas/adaptive-card.json\",\"version\":\"1.3\",\"body\":[{\"type\":\"TextBlock\",\"text\":\"123456\",\"wrap\":true}]}";
            json = json.replace("123456", "卡片JSON代码存在异常：\n" + Log.getStackTraceString(e).substring(0, 700));
            try {
                parseResult = AdaptiveCard.DeserializeFromString(json, "1.5");
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }

        if (parseResult == null) {
            return null;
        }
        AdaptiveCard adaptiveCard = parseResult.GetAdaptiveCard();
        if (adaptiveCard == null) {
            return null;
        }

        FragmentManager fragmentManager = ((AppCompatActivity) activity).getSupportFragmentManager();
        CardActionHandler actionHandler = new CardActionHandler(activity, fragment, iCardInfo);

        // Views rendered through this wrapper pick up the InteractiveCardButtonThemeOverride
        // style.
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.InteractiveCardButtonThemeOverride);
        RenderedAdaptiveCard renderedCard = null;
        try {
            // Rendering exceptions are swallowed here and lead to a null return below.
            renderedCard = AdaptiveCardRenderer.getInstance().render(contextThemeWrapper, fragmentManager, adaptiveCard, actionHandler, hostConfig);
        } catch (Exception e) {
        }
        if (renderedCard == null) {
            return null;
        }
        View view = renderedCard.getView();
        // The long-click listener is set only when the root view is already clickable.
        if (view.isClickable()) {
            view.setOnLongClickListener(onLongClickListener);
        }
        return view;
    }

    /**
     * 分页拉取发生变化的卡片 ID 列表
     *
     * @param groupId        群组 ID，为空时拉取全部
     * @param lastUpdateTime 上次更新时间
     * @param timestamp      拉取完成后保存的时间戳
     * @param pageIndex      页码
     */
    public static void fetchCardIdList(String groupId, final long lastUpdateTime, final long timestamp, final int pageIndex) {
        JSONObject params = new JSONObject();
        try {
            if (!TextUtils.isEmpty(groupId)) {
                params.put("groupId", groupId);
            }
            params.put("lastUpdateTime", lastUpdateTime);
            params.put("pageIndex", pageIndex);
            // Page size requested from the server.
            params.put("count", 50);
        } catch (JSONException e) {
        }
        JSONRequest request = new JSONRequest("cardmsg/getCardIdList", params.toString(), new Response.Listener<String>() {

            @Override
            protected void onSuccess(String s) {
                // Parsing, storage and the follow-up request run on the database executor rather
                // than on the network callback thread.
                OCDThreadUtils.INSTANCE.getDbExecutorService().execute(() -> {

                    JSONObject responseObj = null;
                    try {
                        responseObj = new JSONObject(s);
                    } catch (Exception e) {

                    }
                    // An unparsable body ends paging without saving a timestamp.
                    if (responseObj == null) {
                        return;
                    }
                    JSONArray jsonArray = responseObj.optJSONArray("list");
                    boolean more = responseObj.optBoolean("more");
                    if (jsonArray != null) {
                        List<Pair<String, Long>> updateList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            if (jsonObject != null) {
                                String cardId = jsonObject.optString("cardId");
                                // Entries without a cardId are skipped; a missing updateTime is
                                // stored as 0 because optLong defaults to 0.
                                if (!TextUtils.isEmpty(cardId)) {
                                    long updateTime = jsonObject.optLong("updateTime");
                                    updateList.add(new Pair<>(cardId, updateTime));
                                }
                            }
                        }
                        if (!updateList.isEmpty()) {
                            CardMsgStore.updateChangedCardIds(updateList);
                        }
                        // The timestamp is saved only once the final page arrives. An empty
                        // groupId uses the global key, otherwise the per-group key. If any page
                        // fails, the old value stays, so the next sync starts again from the
                        // earlier lastUpdateTime.
                        if (!more) {
                            if (TextUtils.isEmpty(groupId)) {
                                IMSP.setCardChangeLastUpdateTime(timestamp);
                            } else {
                                IMSP.setLocalCardTs(MelvenixApplication.getContext(), groupId, timestamp);
                            }
                        }
                        if (!updateList.isEmpty()) {
                            // One event per page, carrying only that page's pairs.
                            EventBus.getDefault().post(new PersonStateCardChangeEvent(updateList));
                        }
                    }
                    // Each page is a new request with the same lastUpdateTime and timestamp and
                    // the next page index. This also happens when the page had no list.
                    if (more) {//加载下一页
                        fetchCardIdList(groupId, lastUpdateTime, timestamp, pageIndex + 1);
                    }

                });

            }

            // Failures are ignored: paging stops and no timestamp is saved.
            @Override
            protected void onFail(NetworkException e) {

            }
        });

        NetManager.getInstance().enqueueWithCallback(true, request);

    }


    /**
     * Synchronized and guarded by initialized, so concurrent or repeated calls register only once.
     * createCardView passes the application context, which the image loader lambda keeps for later
     * Glide calls.
     */
    public static synchronized void registerRenderers(Context context) {
        if (initialized) {
            return;
        }
        // Register a custom online image loader.
        CardRendererRegistration.getInstance().registerOnlineImageLoader((imgURL, imgLoaderAsync) -> loadOnlineImage(context, imgURL, imgLoaderAsync)
        );

        CardRendererRegistration.getInstance().registerRenderer(
                AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.TextBlock),
                CustomTextBlockRenderer.getInstance());

        CardRendererRegistration.getInstance().registerRenderer(
                AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.RichTextBlock),
                CustomRichTextBlockRenderer.getInstance());

        CardRendererRegistration.getInstance().registerRenderer(
                AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.ChoiceSetInput),
                CustomChoiceSetInputRenderer.getInstance());

        CardRendererRegistration.getInstance().registerRenderer(
                AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.Image),
                CustomImageRenderer.getInstance());

        //向整体框架传入一个自定义的layout render
        CardRendererRegistration.getInstance().registerActionLayoutRenderer(CustomActionLayoutRenderer.getInstance());
        //向每个列表的布局中传入自定义的list render
        CardRendererRegistration.getInstance().registerRenderer(
                AdaptiveCardObjectModel.CardElementTypeToString(CardElementType.ActionSet),
                CustomActionSetRenderer.getInstance()
        );

        // Set last, so an exception during any registration leaves the flag false and a later call
        // repeats all of them.
        initialized = true;
    }


    /**
     * Blocks the calling thread until Glide finishes, because of submit().get(). Images are
     * decoded at no more than 400 by 400. A bitmap drawable returns its bitmap. A GIF is handed to
     * the image renderer's loader when the loader is that type, and its first frame is returned as
     * the bitmap.
     */
    private static HttpRequestResult loadOnlineImage(Context context, String imgURL, GenericImageLoaderAsync imgLoaderAsync) throws IOException, URISyntaxException {
        try {
            RequestOptions options = new RequestOptions().override(400, 400);
            Drawable drawable = Glide.with(context)
                    .load(UrlUtils.toGlideUrl(imgURL))
                    .apply(options)
                    .submit().get();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    return new HttpRequestResult(bitmap);
                }
            } else if (drawable instanceof GifDrawable) {
                if (imgLoaderAsync instanceof CustomImageRenderer.ImageRendererImageLoaderAsync) {
                    (((CustomImageRenderer.ImageRendererImageLoaderAsync) imgLoaderAsync)).setGifDrawable((GifDrawable) drawable);
                }
                Bitmap bitmap = ((GifDrawable) drawable).getFirstFrame();
                if (bitmap != null) {
                    return new HttpRequestResult(bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception, null bitmap or other drawable type ends here with a result that wraps an
        // Exception.
        return new HttpRequestResult(new Exception(""));
    }
}
