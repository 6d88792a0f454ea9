package com.galvonex.domain;

import java.util.LinkedHashMap;

/**
 * A light app's info as the server's js-api/light-app-info answers it (GetQingAppInfoRequest).
 * The app reads none of its fields: the bridge hands it to the page as it came, so the keys and
 * values are kept as the server sent them.
 */
public class QingAppInfoBean extends LinkedHashMap<String, Object> {

    private static final long serialVersionUID = 1L;
}
