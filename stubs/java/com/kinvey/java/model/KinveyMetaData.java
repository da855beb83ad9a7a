/** Stand-in for the Kinvey backend's entity metadata: holds the access control list type kept under "_acl". */
package com.kinvey.java.model;

import com.google.gson.annotations.SerializedName;

public class KinveyMetaData {

    /** An entity's "_acl": the user who created it and whether every user may read ("gr") or write ("gw") it. */
    public static class AccessControlList {
        @SerializedName("creator")
        private String creator;
        @SerializedName("gr")
        private boolean globallyReadable;
        @SerializedName("gw")
        private boolean globallyWriteable;

        public String getCreator() {
            return creator;
        }

        public void setGloballyReadable(boolean globallyReadable) {
            this.globallyReadable = globallyReadable;
        }

        public void setGloballyWriteable(boolean globallyWriteable) {
            this.globallyWriteable = globallyWriteable;
        }
    }
}
