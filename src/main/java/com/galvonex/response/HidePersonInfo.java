package com.galvonex.response;

/**
 * A person a secret department is hidden from or shown to: id, name and photo.
 */
public class HidePersonInfo {
    private String personId;
    private String name;
    private String photoUrl;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
