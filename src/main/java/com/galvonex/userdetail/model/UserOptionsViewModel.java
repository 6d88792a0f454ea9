/*
 * Loads lists of selectable options per key, either from the server or from a JSON file bundled in
 * the app's assets, and publishes each list on a per-key LiveData. getOptions(key) has to be
 * called before either load method for that key. The result callbacks only look the LiveData up in
 * the map and never create it. Both loads deliver their results on the Android main thread.
 */
package com.galvonex.userdetail.model;

import android.app.Application;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.dornemex.eas.eclite.ui.utils.FlutterMultiLangModel;
import com.galvonex.common.util.ConvertUtils;
import com.galvonex.common.util.GsonTools;
import com.galvonex.common.util.ListHelper;
import com.galvonex.concurrent.OCDSchedulers;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.userdetail.data.UserOption;
import com.galvonex.userdetail.source.remote.ListOptionByKeysRequest;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserOptionsViewModel extends AndroidViewModel {
    /**
     * One LiveData per key, created lazily by getOptions and returned again on later calls, so
     * every observer of a key shares the same instance.
     */
    private Map<String, MutableLiveData<List<UserOption>>> optionsByKey = new HashMap<>();

    public UserOptionsViewModel(@NonNull Application application) {
        super(application);

    }

    public MutableLiveData<List<UserOption>> getOptions(String key) {
        if (!optionsByKey.containsKey(key)) {
            MutableLiveData<List<UserOption>> value = new MutableLiveData<>();
            optionsByKey.put(key, value);
        }
        return optionsByKey.get(key);
    }

    public void loadOptionsByKeys(final String key) {
        ListOptionByKeysRequest request = new ListOptionByKeysRequest();
        request.key = key;
        NetManager.getInstance().observe(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response<List<UserOption>>>() {
                    @Override
                    public void accept(Response<List<UserOption>> response) throws Exception {
                        // Only a successful, non-empty result is published. An empty success, or a
                        // failure without an error object, changes nothing. A failure with an
                        // error object shows its message instead.
                        if (response.isSuccess() && !ListHelper.isEmpty(response.getResult())) {
                            optionsByKey.get(key).setValue(response.getResult());
                        } else if (response.getError() != null) {
                            Toast.makeText(getApplication(), response.getError().getErrorMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    public void loadOptionsFromAssets(final String key) {
        Observable
                .create(new ObservableOnSubscribe<InputStream>() {
                    @Override
                    public void subscribe(ObservableEmitter<InputStream> e) throws Exception {
                        // The key names the asset file, so key "gender" reads
                        // static_json/gender.json. A missing file throws here, and that exception
                        // reaches the error consumer below.
                        InputStream inputStream = getApplication().getAssets().open("static_json/" + key + ".json");
                        e.onNext(inputStream);
                    }
                })
                .map(new Function<InputStream, List<UserOption>>() {
                    @Override
                    public List<UserOption> apply(InputStream inputStream) throws Exception {
                        List<UserOption> options;
                        // The whole stream is read as UTF-8 text, and Gson then parses that text
                        // as a JSON array of UserOption.
                        String content = ConvertUtils.inputStreamToString(inputStream, "utf-8");
                        options = GsonTools.jsonToList(content, UserOption.class);
                        return options;
                    }
                })
                .subscribeOn(OCDSchedulers.getIoScheduler())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<UserOption>>() {
                    @Override
                    public void accept(List<UserOption> userOptions) throws Exception {
                        optionsByKey.get(key).setValue(userOptions);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Any failure while opening, reading or parsing the asset ends here with a
                        // generic localized message, and the LiveData is left unchanged.
                        Toast.makeText(getApplication(), FlutterMultiLangModel.getFormattedText("ext_data_analyzing_error", null), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onCleared() {
        super.onCleared();

    }

}
