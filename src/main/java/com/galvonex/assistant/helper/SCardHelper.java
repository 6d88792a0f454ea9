/*
 * Static helpers for adaptive cards. One reads a host configuration from an app asset file and
 * deserializes it. The other two pull the submit data JSON or the open URL out of an action
 * element, and return null when the action is of another type or cannot be cast.
 */
package com.galvonex.assistant.helper;

import android.content.Context;
import android.text.TextUtils;

import com.galvonex.logsdk.YZJLog;

import io.adaptivecards.objectmodel.ActionType;
import io.adaptivecards.objectmodel.BaseActionElement;
import io.adaptivecards.objectmodel.HostConfig;
import io.adaptivecards.objectmodel.OpenUrlAction;
import io.adaptivecards.objectmodel.SubmitAction;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SCardHelper {
  private SCardHelper() {
  }

  public static HostConfig loadHostConfig(Context context, String pathAssets) {
    InputStream is = null;
    HostConfig config = null;
    BufferedReader br = null;
    try {
      is = context.getAssets().open(pathAssets);
      StringBuilder sb = new StringBuilder();
      String line;
      br = new BufferedReader(new InputStreamReader(is, "utf-8"));
      // readLine strips line endings and each line gets "\n" back, so the text ends with a newline
      // even when the file does not.
      while ((line = br.readLine()) != null) {
        sb.append(line).append("\n");
      }
      br.close();
      is.close();
      String strResult = sb.toString();
      // An empty asset leaves config null, and so does any failure, which is only logged; callers
      // must handle a null result.
      if (!TextUtils.isEmpty(strResult)) {
        config = HostConfig.DeserializeFromString(strResult);
      }
    } catch (Exception e) {
      YZJLog.error("fetchHostConfig", e.getMessage());
    } finally {
      // The try block may already have closed these; closing here covers the paths where an
      // exception skipped those calls.
      try {
        if (is != null) {
          is.close();
        }
        if (br != null) {
          br.close();
        }
      } catch (IOException e) {
        //ignore
      }
    }
    return config;
  }

  public static String getSubmitDataJson(BaseActionElement actionElement) {
    String result = null;
    if (actionElement.GetElementType() == ActionType.Submit) {
      SubmitAction state = null;
      // When the element is not a SubmitAction instance, dynamic_cast is tried instead. A failed
      // cast is ignored and leaves the result null.
      if (actionElement instanceof SubmitAction) {
        state = (SubmitAction) actionElement;
      } else {
        try {
          state = SubmitAction.dynamic_cast(actionElement);
        } catch (Exception e) {
        }
      }
      if (state != null) {
        result = state.GetDataJson();
      }
    }
    return result;
  }

  public static String getOpenUrl(BaseActionElement actionElement) {
    String result = null;
    if (actionElement.GetElementType() == ActionType.OpenUrl) {
      OpenUrlAction state = null;
      if (actionElement instanceof OpenUrlAction) {
        state = (OpenUrlAction) actionElement;
      } else {
        // Same fallback as for submit actions: an OpenUrl element with no usable cast yields null.
        try {
          state = OpenUrlAction.dynamic_cast(actionElement);
        } catch (Exception e) {
        }
      }
      if (state != null) {
        result = state.GetUrl();
      }
    }
    return result;
  }
}
