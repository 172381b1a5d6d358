/*
 * Parses a server-list response into mLists. DecodeJson reads the top-level "result", and when it
 * is 0 it parses the text of "data" again as an object and turns each element of its "servers"
 * array into a LoginFristInfo. A nonzero result stores "description" and returns false. Any
 * exception prints its stack trace and returns false.
 */
package com.selverel.uxue.node;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginFristNode {

    /**
     * An inner, non-static class, so each instance is tied to an enclosing LoginFristNode. Code
     * outside this class must create one through an outer instance.
     */
    public class LoginFristInfo {

        public int id;

        public String host;

        public String port;

        public String protocol;

        public String type;

        /**
         * Fields start at 0 or empty strings and keep those values when a server entry omits the
         * matching key.
         */
        public LoginFristInfo() {
            id = 0;
            host = "";
            port = "";
            protocol = "";
            type = "";

        }
    }

    public List<LoginFristInfo> mLists;

    public String description;

    public LoginFristNode() {
        description = "";
        mLists = new LinkedList<LoginFristInfo>();
    }

    /**
     * Returns true for result 0 even when "data" has no "servers" key; in that case mLists keeps
     * whatever it held before.
     */
    public boolean DecodeJson(String strData) {
        boolean bRet = false;
        try {
            JSONObject JsonRoot = new JSONObject(strData);
            int iRet = JsonRoot.getInt("result");
            if (iRet == 0) {
                String mstrDateString = JsonRoot.getString("data");
                if (mstrDateString != null) {
                    JSONObject jsonData = new JSONObject(mstrDateString);
                    if (jsonData.has("servers")) {
                        String mstrHotLists = jsonData.getString("servers");
                        if (mstrHotLists != null) {
                            JSONArray listArray = jsonData
                                    .getJSONArray("servers");
                            int iLen = listArray.length();
                            // The list is emptied only after "servers" has parsed as an array, so
                            // a call that fails earlier leaves the previous list intact. If a
                            // later entry throws, mLists holds only the entries before it.
                            mLists.clear();
                            for (int i = 0; i < iLen; i++) {
                                JSONObject mClasss = listArray
                                        .getJSONObject(i);
                                LoginFristInfo node = new LoginFristInfo();
                                if (mClasss.has("id")) {
                                    node.id = mClasss.getInt("id");
                                }
                                if (mClasss.has("host")) {
                                    node.host = mClasss.getString("host");
                                }
                                if (mClasss.has("port")) {
                                    node.port = mClasss.getString("port");
                                }
                                if (mClasss.has("protocol")) {
                                    node.protocol = mClasss.getString("protocol");
                                }
                                if (mClasss.has("type")) {
                                    node.type = mClasss.getString("type");
                                }
                                mLists.add(node);
                            }
                        }
                    }
                }
                bRet = true;
            } else {
                description = JsonRoot.getString("description");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bRet;
    }

}
