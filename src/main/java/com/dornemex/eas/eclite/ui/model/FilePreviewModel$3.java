/*
 * Listener for a request that returns a list of file infos: it passes the first entry's file
 * detail to the model's preview callback, or null when the list is null, empty or the request
 * fails, and reports nothing while the model has no callback.
 */
package com.dornemex.eas.eclite.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import java.util.List;

class FilePreviewModel$3 extends Response.Listener<List<KdFileInfo>> {
   FilePreviewModel model;

   @Override
   protected void onSuccess(List<KdFileInfo> data) {
      if(FilePreviewModel.getCallback(this.model) != null) {
         if(data != null && !data.isEmpty()) {
            FilePreviewModel.getCallback(this.model).onFileDetailLoaded((data.get(0)).getFileDetail());
         } else {
            FilePreviewModel.getCallback(this.model).onFileDetailLoaded(null);
         }

      }
   }

   @Override
   protected void onFail(NetworkException exception) {
      if(FilePreviewModel.getCallback(this.model) != null) {
         FilePreviewModel.getCallback(this.model).onFileDetailLoaded(null);
      }

   }
}
