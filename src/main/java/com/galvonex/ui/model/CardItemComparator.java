package com.galvonex.ui.model;

import com.melvenix.android.util.StringUtils;
import com.alnedex.im.router.bcr.model.ContactInfoLocal;

import java.util.Comparator;

/**
 * Orders only pairs where both items are company entries. All other pairs compare as equal, so a
 * stable sort keeps their order.
 */
public class CardItemComparator implements Comparator<ContactInfoLocal.ContactItem> {
    @Override
    public int compare(ContactInfoLocal.ContactItem o1, ContactInfoLocal.ContactItem o2) {
        // 类型4为公司条目
        if(o1.getType() == o2.getType() && o1.getType() == 4) {
            ContactInfoLocal.CompanyItem company1 = (ContactInfoLocal.CompanyItem)o1;
            ContactInfoLocal.CompanyItem company2 = (ContactInfoLocal.CompanyItem)o2;
            // A blank company name sorts before a named one.
            if(StringUtils.isBlank(company1.getCompany())) return StringUtils.isBlank(company2.getCompany()) ? 0 : -1;
            if(StringUtils.isBlank(company2.getCompany())) return 1;
        }
        return 0;
    }
}
