/*
 * Response holder with two SynPerson lists, one under data and one under list.
 */
package com.melvenix.android.domain;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class ResultSynPerson implements IProguardKeeper {
    public List<SynPerson> data;
    public List<SynPerson> list;
}
