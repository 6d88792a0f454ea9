/*
 * Adapts the BCRSDK card-recognition engine to the IBCRService interface and registers it with
 * ARouter under the path below. A caller first passes a Context to init, then calls recognizeCard
 * to start the engine with that Context, then calls recognizeFromPath for each picture. The SDK's
 * results reach the caller's IBCRResultCallBack only after convertContactInfo turns each
 * ContactInfo into a ContactInfoLocal.
 */
package com.oppo.biz.bcr;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.intsig.sdk.BCRSDK;
import com.intsig.sdk.ContactInfo;
import com.alnedex.im.router.bcr.IBCRResultCallBack;
import com.alnedex.im.router.bcr.IBCRService;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;

import java.io.File;
import java.util.ArrayList;

@Route(path = "/bcr/IBCRService")
public class BcrServiceImpl implements IBCRService {
    /**
     * Set by init and read by recognizeCard, so it stays null until init has run.
     */
    private Context context;

    @Override
    public void init(final Context context) {
        this.context = context;
    }

    /**
     * Despite its name, this starts the engine through InitEngine with the auth file, key, mode
     * and sn, and returns the SDK's int status unchanged. The engine-update callback does nothing.
     */
    @Override
    public int recognizeCard(final File authPath, final String key, final String mode, final String sn) {
        return BCRSDK.getInstance().InitEngine(context, authPath, key, mode, sn, new BCRSDK.OnUpdateCallback() {
            @Override
            public void onEngineUpdate(String oldversion, String newversion) {

            }
        });
    }

    @Override
    public int recognizeFromPath(final String picPath, final IBCRResultCallBack callBack) {
        // Each of the three SDK callbacks forwards to the caller and returns true. The int
        // returned here is the SDK's own result for the request.
        return BCRSDK.getInstance().RecognizeCard(picPath, new int[]{11, 5, 6}, true, true, new BCRSDK.ResultCallback() {
            @Override
            public boolean onImageProcessed(int cardId, String imgPath) {
                callBack.onImageProcessed(cardId, imgPath);
                return true;
            }

            @Override
            public boolean onReceivePrecisedResult(int cardId, ContactInfo contactInfo) {
                callBack.onContactRecognized(cardId, convertContactInfo(contactInfo));
                return true;
            }

            @Override
            public boolean onRecognize(int cardId, ContactInfo contactInfo) {
                callBack.onContactVerified(cardId, convertContactInfo(contactInfo));
                return true;
            }
        });
    }

    /**
     * Copies only company and name entries into a new ContactInfoLocal, in the SDK's order. Other
     * item types are dropped, and an empty item list gives an empty result.
     */
    private ContactInfoLocal convertContactInfo(ContactInfo contactInfo) {
        ArrayList<ContactInfo.ContactItem> items = contactInfo.getItems();
        ContactInfoLocal contactInfoLocal = new ContactInfoLocal();
        for (ContactInfo.ContactItem item : items) {
            if (item instanceof ContactInfo.CompanyItem) {
                ContactInfo.CompanyItem companyItem = (ContactInfo.CompanyItem) item;
                contactInfoLocal
                        .items
                        .add(new ContactInfoLocal.CompanyItem(companyItem.getCompany(), companyItem.getDepartment(), companyItem.getTitle()));
            } else if (item instanceof ContactInfo.NameItem) {
                ContactInfo.NameItem nameItem = (ContactInfo.NameItem) item;
                contactInfoLocal.items.add(new ContactInfoLocal.NameItem(
                        nameItem.getValue(),
                        nameItem.getFirstName(),
                        nameItem.getMiddleName(),
                        nameItem.getLastName()
                ));
            }
        }
        return contactInfoLocal;
    }
}
