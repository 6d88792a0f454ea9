/*
 * Static handlers for general Flutter channel calls: an org-flag lookup, the network state, and
 * two person-sync requests. The sync requests hand ids to OrgPersonUpdateManager and reply from
 * its second callback, while the first callback only logs. Each handler that cannot use its
 * arguments replies null rather than an error.
 */
package com.melvenix.android.flutter.channel.handler.biz;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.idlefish.flutterboost.FlutterBoost;
import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.domain.SynPerson;
import com.dornemex.eas.eclite.model.RelatedPerson;
import com.dornemex.eas.eclite.org.OrgFlagManager;
import com.galvonex.common.util.GsonTools;
import com.galvonex.logsdk.YZJLog;
import com.galvonex.networksdk.NetWorkManager;
import com.galvonex.org.OrgPersonUpdateManager;
import com.galvonex.org.PersonUpdateFromWhere;
import com.galvonex.org.PersonUpdateImpl;

import io.flutter.plugin.common.MethodChannel;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonChannelMethod {

    /**
     * Replies with a JSON string produced by GsonTools from the org flag info for rootOrgId,
     * orgFlagId and eid. A non-map argument gets null.
     */
    public static void getOrgFlag(Object arguments,@NonNull final MethodChannel.Result result){
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            result.success(GsonTools.toJson(OrgFlagManager.getOrgFlagInfo((String) argMap.get("rootOrgId"),(String) argMap.get("orgFlagId"),(String) argMap.get("eid"))));
        }else{
            result.success(null);
        }
    }

    /**
     * Replies synchronously with whatever status NetWorkManager currently reports.
     */
    public static void getNetworkState(@NonNull final MethodChannel.Result result){
        result.success(NetWorkManager.getInstance().getNetworkStatus());
    }

    /**
     * Turns each "openIdExtEids" entry into a RelatedPerson from its first and third '_'-separated
     * parts; the middle part is ignored. For example, "o1_x_e9" gives RelatedPerson("o1", "e9"),
     * while "o1_e9" is skipped. If no entry is usable, the reply is null.
     */
    public static void syncRelatedPersons(Object arguments,@NonNull final MethodChannel.Result result){
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            Object openIdExtEids = argMap.get("openIdExtEids");
            if(openIdExtEids != null & openIdExtEids instanceof List){
                final List<String> openIdExtEidlist = (List<String>) openIdExtEids;
                List<RelatedPerson> relatedPersons = new ArrayList<>();
                for (String openExt:openIdExtEidlist){
                    if(!TextUtils.isEmpty(openExt)){
                        String[] arr = openExt.split("_");
                        if(arr.length > 2){
                            relatedPersons.add(new RelatedPerson(arr[0],arr[2]));
                        }
                    }
                }
                // The first PersonUpdateImpl only logs. The second sends the synced list back to
                // Flutter.
                if(relatedPersons.size() > 0) {
                    OrgPersonUpdateManager.getInstance().updateExtPersons(relatedPersons, new PersonUpdateImpl() {
                        @Override
                        public void onPersonsUpdated(List<SynPerson> personList) {
                            YZJLog.infoWithTag("CommonChannelMethod","personList = "+personList);
                        }
                    }, new PersonUpdateImpl() {
                        @Override
                        public void onPersonsUpdated(List<SynPerson> personList) {
                            result.success(personList);
                        }
                    } , PersonUpdateFromWhere.FLUTTER_CHANNEL);
                }else{
                    result.success(null);
                }
            }else{
                result.success(null);
            }
        }else{
            result.success(null);
        }
    }

    /**
     * Syncs the given person ids through updatePersonIds and replies with the resulting list from
     * the second callback. A missing, non-list or empty personIds gets null.
     */
    public static void syncPersonsByIds(Object arguments,@NonNull final MethodChannel.Result result) {
        if(arguments != null && arguments instanceof Map){
            final Map argMap = (Map) arguments;
            Object personIds    = argMap.get("personIds");
            if(personIds != null & personIds instanceof List){
                final List<String> personIdlist = (List<String>) personIds;
                if(personIdlist.size() > 0) {
                    Disposable disposable = OrgPersonUpdateManager.getInstance().updatePersonIds(personIdlist, new PersonUpdateImpl() {
                        @Override
                        public void onPersonsUpdated(List<SynPerson> personList) {
                            YZJLog.infoWithTag("CommonChannelMethod","inner personList = "+personList);
                        }
                    }, new PersonUpdateImpl() {
                        @Override
                        public void onPersonsUpdated(List<SynPerson> personList){
                            if(personList != null){
                                result.success(personList);
                            }
                        }
                    } , PersonUpdateFromWhere.FLUTTER_CHANNEL ,true);

                    // When the current activity is a BaseFragmentActivity, the returned Disposable
                    // is added to that activity's CompositeDisposable, so the sync is held with
                    // that screen's other subscriptions.
                    if (FlutterBoost.instance().currentActivity() instanceof BaseFragmentActivity){
                        if(disposable != null) {
                            ((BaseFragmentActivity) FlutterBoost.instance().currentActivity()).getCompositeDisposable().add(disposable);
                        }
                    }
                }else{
                    result.success(null);
                }
            }else{
                result.success(null);
            }
        }else{
            result.success(null);
        }

    }

}
