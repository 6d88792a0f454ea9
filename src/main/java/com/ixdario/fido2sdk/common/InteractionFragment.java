/*
 * Runs one activity-for-result interaction inside a fragment and reports its outcome to another
 * thread through a semaphore. onCreate starts the request intent on first creation.
 * onActivityResult stores either the result intent or a Fido2Exception and releases the semaphore.
 * onDestroy releases the semaphore with an exception if the fragment dies with neither a result
 * nor saved state. A thread that acquires the semaphore can then read getResultIntent or
 * getException; both fields are volatile, so values written on the main thread are visible to it.
 */
package com.ixdario.fido2sdk.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.ixdario.fido2sdk.Fido2Exception;
import com.ixdario.fido2sdk.Fido2SdkStatus;
import com.ixdario.fido2sdk.utils.Logger;

import java.util.concurrent.Semaphore;

@SuppressLint("ValidFragment")
public class InteractionFragment extends Fragment
{
   private final Intent requestIntent;

   private volatile Intent resultIntent = null;

   private volatile Fido2Exception exception = null;

   private Semaphore semaphore;
   /**
    * Status moves from NEW to CREATED, then to SAVE or RESULTED. RESULTED stops a later result
    * callback or onDestroy from releasing the semaphore again.
    */
   private Status status;

   public InteractionFragment(Intent intent, Semaphore sem)
   {
      requestIntent = intent;
      semaphore = sem;
      status = Status.NEW;
   }

   /**
    * With this constructor, requestIntent and semaphore start as null; onCreate restores the
    * semaphore from the saved bundle.
    */
   public InteractionFragment()
   {
      this(null, null);
   }

   public Intent getResultIntent()
   {
      return resultIntent;
   }

   public Fido2Exception getException()
   {
      return exception;
   }

   /**
    * Lets a caller mark the fragment so that a later onCreate skips launching the activity.
    */
   public void markResulted()
   {
      Logger.debug("InteractionFragment", "setStatusResulted");
      status = Status.RESULTED;
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      Logger.debug("InteractionFragment", "onCreate mStatus:" + status + ",savedInstanceState:" + savedInstanceState);
      if (status == Status.RESULTED)
      {
         return;
      }
      // Only a fresh creation launches the activity. A re-created fragment restores just the
      // semaphore instead of launching a second time.
      if (savedInstanceState == null)
      {
         startActivityForResult(requestIntent, 555);
      }
      else
      {
         semaphore = (Semaphore)savedInstanceState.get("mSemaphore");
      }
      status = Status.CREATED;
   }

   @SuppressLint("DefaultLocale")
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data)
   {
      super.onActivityResult(requestCode, resultCode, data);
      Logger.debug("InteractionFragment", "onActivityResult requestCode=" + requestCode + ",resultCode=" + resultCode);
      if (status == Status.RESULTED)
      {
         Logger.error("InteractionFragment", "already returned");
         return;
      }

      status = Status.RESULTED;
      // Any other request code, or a result code other than OK such as a cancel, becomes an
      // SDK_ERROR exception that carries both codes.
      if (requestCode == 555 && resultCode == Activity.RESULT_OK)
      {
         resultIntent = data;
      }
      else
      {
         exception = new Fido2Exception(Fido2SdkStatus.SDK_ERROR.getCode(), String
               .format("onActivityResult error,requestCode=%1$d,resultCode=%2$d", requestCode, resultCode));
      }
      semaphore.release();
   }

   @Override
   public void onDestroy()
   {
      super.onDestroy();
      Logger.debug("InteractionFragment", "onDestroy() Status=" + status);
      // SAVE means the state went into the bundle for re-creation, so the semaphore is not
      // released then.
      if (status != Status.SAVE && status != Status.RESULTED)
      {
         Fido2SdkStatus status = Fido2SdkStatus.ERROR_REQUEST_PARAMETER;
         exception = new Fido2Exception(status.getCode(),
               status.getMessage("The activity is destroyed before Fido2 returns"));
         semaphore.release();
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState)
   {
      super.onSaveInstanceState(outState);
      Logger.debug("InteractionFragment", "onSaveInstanceState()");
      status = Status.SAVE;
      // Semaphore is Serializable, which lets the same instance be restored in onCreate after
      // re-creation.
      outState.putSerializable("mSemaphore", semaphore);
   }

   private enum Status {
      NEW,
      CREATED,
      SAVE,
      RESULTED
   }
}
