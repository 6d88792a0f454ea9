/*
 * Groups the parameters of one update of external related persons: the persons to refresh, the
 * main callback, a fallback callback and the source of the update. The constructor stores all four
 * as given, with no null checks or copies, and the getters hand them back.
 */
package com.galvonex.org;

import com.dornemex.eas.eclite.model.RelatedPerson;

import java.util.List;

/**
 * DESC Consumer-外部人员更新参数
 */
public class ExtConsumer {
    List<RelatedPerson> persons;                    //需要更新的非内部成员
    PersonUpdateImpl updateImpl;                    //实现此接口可获得更新人员数据的回调
    PersonUpdateImpl fallbackUpdateImpl;            //作为fallback的实现接口
    PersonUpdateFromWhere fromWhere;                //更新来源

    /**
     * The list reference is kept as passed, so later changes the caller makes to that list are
     * visible through getPersons.
     */
    public ExtConsumer(List<RelatedPerson> persons, PersonUpdateImpl updateImpl, PersonUpdateImpl fallbackUpdateImpl, PersonUpdateFromWhere fromWhere) {
        this.persons = persons;
        this.updateImpl = updateImpl;
        this.fallbackUpdateImpl = fallbackUpdateImpl;
        this.fromWhere = fromWhere;
    }

    public PersonUpdateImpl getUpdateImpl() {
        return updateImpl;
    }

    public List<RelatedPerson> getPersons() {
        return persons;
    }

    public PersonUpdateFromWhere getFromWhere() {
        return fromWhere;
    }

    public PersonUpdateImpl getFallbackUpdateImpl() {
        return fallbackUpdateImpl;
    }
}
