package com.galvonex.response;

import java.util.List;

/**
 * A department's secrecy as the server keeps it: whom it is hidden from and shown to (each with
 * its type), whether it is secret, the notice to show and whether the paid feature is on.
 */
public class SecretNavOrgInfo {
    public String hidetype;
    public List<HidePersonInfo> hidePerson;
    public String visitype;
    public List<HidePersonInfo> visiPerson;
    public boolean isSecret;
    public String msgNew;
    public boolean isFeeStart;
}
