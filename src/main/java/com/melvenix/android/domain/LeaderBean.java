package com.melvenix.android.domain;

import java.io.Serializable;

/**
 * A leader of a person, as the leader list shows it.
 */
public class LeaderBean implements Serializable {
    public String personId;
    public String personName;
    public String photoUrl;
    /**
     * The kind of relation; 3 an ordinary (assigned) one.
     */
    public int type;
    /**
     * Where the leader comes from: 1 the organisation (default leader), 2 assigned by hand.
     */
    public int fromType;
}
