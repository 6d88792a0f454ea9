/*
 * Plain data holders for one document search hit. A source part carries the document's identity,
 * link, string timestamps, owner and last editor. A highlight part carries the matched name and
 * content, and the toString methods give readable dumps for logs.
 */
package com.galvonex.search.entity;

import com.galvonex.android.service.base.IProguard;

import java.io.Serializable;

public class SearchShimoResultBean implements IProguard, Serializable {

    public SourceDTO source;
    public HighlightDTO highlight;


    @Override
    public String toString() {
        return "SearchShimoResultBean{" +
                "source=" + source +
                ", highlight=" + highlight +
                '}';
    }

    /**
     * Timestamps are kept as strings exactly as received and are not parsed here.
     */
    public static class SourceDTO implements Serializable {

        public String guid;
        public String name;
        public String type;
        public String createdAt;
        public String updatedAt;
        public String url;
        /**
         * UserDTO and UpdatedUserDTO do not override toString, so these print as default object
         * text inside SourceDTO.toString.
         */
        public UserDTO user;
        public UpdatedUserDTO updatedUser;

        @Override
        public String toString() {
            return "SourceDTO{" +
                    "guid='" + guid + '\'' +
                    ", name='" + name + '\'' +
                    ", type='" + type + '\'' +
                    ", createdAt='" + createdAt + '\'' +
                    ", updatedAt='" + updatedAt + '\'' +
                    ", url='" + url + '\'' +
                    ", user=" + user +
                    ", updatedUser=" + updatedUser +
                    '}';
        }

        public static class UserDTO implements Serializable {

            public int id;
            public String name;
        }

        public static class UpdatedUserDTO implements Serializable {

            public int id;
            public String name;
        }
    }

    public static class HighlightDTO implements Serializable {

        public String name;
        public String content;

        @Override
        public String toString() {
            // Both values are wrapped in quotes, so a null field prints as 'null'.
            return "HighlightDTO{" +
                    "name='" + name + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
