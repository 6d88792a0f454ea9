/*
 * Task wrapper preset to type 3, sub_type 0, at the shared default priority.
 */
package com.galvonex.imsdk.wrapper;

public class QueryCmdTaskWrapper extends AbsTaskWrapper{

    public QueryCmdTaskWrapper(){
        super();
        setTypeAndSubType(3, 0);
        priority = AbsTaskWrapper.defaultPriority;
    }
}
