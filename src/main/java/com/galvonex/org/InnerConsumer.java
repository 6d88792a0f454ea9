/*
 * Holds the same parameters as ExtConsumer, except that internal persons are named by id strings
 * instead of RelatedPerson objects. The constructor stores the values as given, with no null
 * checks or copies.
 */
package com.galvonex.org;

import java.util.List;

public class InnerConsumer {
    /**
     * Ids of the internal persons to update, kept as the caller's own list reference.
     */
    List<String> ids;
    /**
     * 参考 {@link ExtConsumer#updateImpl}
     */
    PersonUpdateImpl updateImpl;              //实现此接口可获得更新人员数据的回调
    PersonUpdateImpl fallbackUpdateImpl;        //作为fallback的实现接口

    /**
     * 参考：{@link ExtConsumer#fromWhere}
     */
    PersonUpdateFromWhere fromWhere;              //更新来源
    public InnerConsumer(List<String> ids, PersonUpdateImpl updateImpl,PersonUpdateImpl fallbackUpdateImpl, PersonUpdateFromWhere fromWhere) {
        this.ids = ids;
        this.updateImpl = updateImpl;
        this.fallbackUpdateImpl=fallbackUpdateImpl;
        this.fromWhere = fromWhere;
    }

    public PersonUpdateImpl getUpdateImpl() {
        return updateImpl;
    }
    public PersonUpdateFromWhere getFromWhere() {
        return fromWhere;
    }

    public List<String> getIds() {
        return ids;
    }

    public PersonUpdateImpl getFallbackUpdateImpl() {
        return fallbackUpdateImpl;
    }
}
