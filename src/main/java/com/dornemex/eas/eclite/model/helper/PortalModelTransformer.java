/*
 * Builds PortalModel objects from rows of an Android Cursor, either by parsing the whole row from
 * its JSON text column or by copying each named column into the matching field. The
 * column-by-column path still parses that JSON column, but only to take the two hybrid fields that
 * have no columns of their own. A third helper reads just the row's id column. All three read the
 * cursor's current row, so the caller must position the cursor first.
 */
package com.dornemex.eas.eclite.model.helper;

import android.database.Cursor;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.model.PortalModel;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonHelper;

public final class PortalModelTransformer {

    /**
     * Uses only the "json" column, so every field comes from the serialized object and the other
     * columns are ignored; a fresh Gson is created on each call.
     */
    public static PortalModel fromCursor(Cursor cursor) {
        return new Gson().fromJson(cursor.getString(cursor.getColumnIndex("json")), PortalModel.class);
    }

    /**
     * Copies the row's columns into a new PortalModel, so it depends on every listed column being
     * present in the query's projection.
     */
    public static PortalModel fromCursorIndex(Cursor cursor) {

        PortalModel model = new PortalModel();
        // The reads run in sequence inside one try block, so a failure at any column stops the
        // copy there and every field listed after it keeps the PortalModel default.
        try {
            model.setAppId(cursor.getString(cursor.getColumnIndex("appId")));
            model.setAppName(cursor.getString(cursor.getColumnIndex("appName")));
            model.setAppLogo(cursor.getString(cursor.getColumnIndex("appLogo")));
            model.setPackageName(cursor.getString(cursor.getColumnIndex("packageName")));
            model.setAppDldURL(cursor.getString(cursor.getColumnIndex("appDldURL")));
            model.setWebURL(cursor.getString(cursor.getColumnIndex("webURL")));
            model.setAppNote(cursor.getString(cursor.getColumnIndex("appNote")));
            model.setAppClientVersion(cursor.getString(cursor.getColumnIndex("appClientVersion")));
            model.setAppType(cursor.getInt(cursor.getColumnIndex("appType")));
            model.setVersionUpdateTime(cursor.getString(cursor.getColumnIndex("versionUpdateTime")));
            // Integer flag columns are turned into booleans by comparing with 1, so a stored 1
            // gives true while 0, 2 or any other value gives false; the same rule applies to
            // isOpen, fIsBout, accessControl and miniApp.
            model.setDeleted(cursor.getInt(cursor.getColumnIndex("deleted")) == 1);
            model.setAppActionMode(cursor.getInt(cursor.getColumnIndex("appActionMode")));
            model.setPortalType(cursor.getInt(cursor.getColumnIndex("portalType")));
            model.setPid(cursor.getString(cursor.getColumnIndex("pid")));
            model.setDetailURL(cursor.getString(cursor.getColumnIndex("detailURL")));
            model.setExpUrl(cursor.getString(cursor.getColumnIndex("expUrl")));
            model.reqStatus = cursor.getInt(cursor.getColumnIndex("reqStatus"));
            model.setTagsStr(cursor.getString(cursor.getColumnIndex("tagsStr")));
            model.FIsFree = cursor.getInt(cursor.getColumnIndex("fIsFree"));
            model.isOrder = cursor.getInt(cursor.getColumnIndex("isOrder"));
            model.isExpired = cursor.getInt(cursor.getColumnIndex("isexpired"));
            model.setInfoUrlJson(cursor.getString(cursor.getColumnIndex("infoUrlStr")));
            model.isOpen = 1 == cursor.getInt(cursor.getColumnIndex("isOpen"));
            model.fIsBout = 1 == cursor.getInt(cursor.getColumnIndex("fIsBout"));
            model.authType = cursor.getInt(cursor.getColumnIndex("isAuth"));
            model.domainName = cursor.getString(cursor.getColumnIndex("domainName"));
            model.accessControl = 1 == cursor.getInt(cursor.getColumnIndex("accessControl"));
            model.accessControlIndexUrl = cursor.getString(cursor.getColumnIndex("accessControlIndexUrl"));
            model.canOpen = cursor.getInt(cursor.getColumnIndex("canOpen"));
            model.orderUrl = cursor.getString(cursor.getColumnIndex("orderUrl"));
            model.orderState = cursor.getInt(cursor.getColumnIndex("orderState"));
            model.remainDay = cursor.getInt(cursor.getColumnIndex("remainDay"));
            model.isPersonal = cursor.getInt(cursor.getColumnIndex("isPersonal"));
            model.openStatus = cursor.getInt(cursor.getColumnIndex("openStatus"));
            model.supportType = cursor.getInt(cursor.getColumnIndex("supportType"));
            model.FProfile = cursor.getString(cursor.getColumnIndex("FProfile"));
            model.miniApp = 1 == cursor.getInt(cursor.getColumnIndex("miniApp"));
            model.extraParam = cursor.getString(cursor.getColumnIndex("extraParam"));
            // The JSON column is parsed with the GsonHelper instance only to copy isEnableHybrid
            // and hybridInfo; if parsing yields no object, the field access throws, the catch
            // swallows it, and both fields stay at their defaults.
            PortalModel portalModel = GsonHelper.getGson().fromJson(cursor.getString(cursor.getColumnIndex("json")), PortalModel.class);
            model.isEnableHybrid = portalModel.isEnableHybrid;
            model.hybridInfo = portalModel.hybridInfo;
        } catch (Exception e) {
            // fields read before the failure are kept
        }
        // Returned even after a caught failure, so callers always get a non-null model that may be
        // only partly filled.
        return model;
    }

    /**
     * Returns only the row's "id" string without building a model.
     */
    public static String fromIdCursor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("id"));
    }

}
