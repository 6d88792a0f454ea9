/*
 * Error consumer whose accept method ignores any Throwable passed to it.
 */
package com.galvonex.search.router;

import io.reactivex.functions.Consumer;

    class SearchModuleRouter$3 implements Consumer<Throwable>{

        @Override
        public void accept(Throwable throwable) throws Exception {
        }
    }
