package com.oplus.ortc.meeting.base;

/**
 * Model side of a screen: it does the requests and reports back through its presenter.
 */
public abstract class BaseModel2<P, C> {
    protected P presenter;

    public BaseModel2(P presenter) {
        this.presenter = presenter;
    }

    public abstract C getContract();
}
