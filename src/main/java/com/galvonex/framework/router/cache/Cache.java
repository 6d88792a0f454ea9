package com.galvonex.framework.router.cache;

import androidx.annotation.NonNull;

/**
 * 路由缓存的存储（内存或磁盘）
 */
interface Cache {

    /**
     * @return whether the entry was stored
     */
    boolean put(@NonNull String key, @NonNull Entry entry);

    void remove(@NonNull String key);

    /**
     * 缓存项：数据和有效期
     */
    class Entry {
        public byte[] data;
        /**
         * 有效期（毫秒），0 为不过期
         */
        private long ttl;

        public void setTtl(long ttl) {
            this.ttl = ttl;
        }
    }
}
