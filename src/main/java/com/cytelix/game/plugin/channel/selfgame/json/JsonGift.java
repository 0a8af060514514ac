/*
 * Parses gift-pack responses: getData turns the data.data array into Message objects and
 * getGiftCode reads a single code at data.code. It extends Jackson directly, so status checks are
 * not available on it.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.jackson.Jackson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonGift extends Jackson {

    /**
     * One gift entry; the JSON keys name, id and content land in giftName, giftId and giftContent.
     */
    public static class Message {
        private String giftName;
        private int giftId;
        private String giftContent;
        private int status;
        /**
         * Typed Object so whatever the response holds, including null, is stored without a cast.
         */
        private Object userCode;

        public String getGiftContent() {
            return giftContent;
        }

        public int getGiftId() {
            return giftId;
        }

        public String getGiftName() {
            return giftName;
        }

        public int getStatus() {
            return status;
        }

        public Object getUserCode() {
            return userCode;
        }

        public Message setGiftContent(String giftContent) {
            this.giftContent = giftContent;
            return this;
        }

        public Message setGiftId(int giftId) {
            this.giftId = giftId;
            return this;
        }

        public Message setGiftName(String giftName) {
            this.giftName = giftName;
            return this;
        }

        public Message setStatus(int status) {
            this.status = status;
            return this;
        }

        public Message setUserCode(Object userCode) {
            this.userCode = userCode;
            return this;
        }
    }


    public List<Message> getData() {
        List<Message> lists = new ArrayList<>();
        try {
            List<Map> list = get(new ArrayList<Map>(), "data","data");
            // An absent or empty array, or any entry missing id or status or holding a non-Integer
            // there, ends in null rather than a list.
            if (list.size() > 0) {
                for (Map map : list) {
                    lists.add(new Message()
                            .setGiftName((String) map.get("name"))
                            .setGiftId((Integer) map.get("id"))
                            .setGiftContent((String) map.get("content"))
                            .setUserCode(map.get("userCode"))
                            .setStatus((Integer) map.get("status"))
                    );
                }
                // A returned list always holds at least one entry.
                return lists;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取礼包码
     *
     * @return
     */
    public String getGiftCode() {
        // The default is a single space, not the empty string used by the other getters.
        return get(" ", "data", "code");
    }
}
