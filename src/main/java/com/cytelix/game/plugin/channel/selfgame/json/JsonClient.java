/*
 * Turns a paged message response into Message objects: getMessages walks the data.data array, and
 * getNextPageUrl gives the link a caller uses to fetch the following page.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonClient extends JsonCode{

    /**
     * One entry of data.data; each setter returns this so getMessages can build an entry in a
     * single chain.
     */
    public static class Message {
        private int type;
        private String content;
        private int from;

        public int getType() {
            return type;
        }

        public Message setType(int type) {
            this.type = type;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Message setContent(String content) {
            this.content = content;
            return this;
        }

        public int getFrom() {
            return from;
        }

        public Message setFrom(int from) {
            this.from = from;
            return this;
        }
    }

    /**
     * 获取下一页
     *
     * @return
     */
    public String getNextPageUrl(){
        return get("", "data", "nextPageUrl");
    }

    public List<Message> getMessages() {
        List<Message> lists = new ArrayList<>();
        try {
            // A null array yields an empty list, but an entry whose type or from is missing or not
            // an Integer throws on unboxing, and the whole call then returns null.
            List<Map> list = get(new ArrayList<Map>(), "data", "data");
            if (list != null)
                for (Map map : list) {
                    lists.add(new Message()
                            .setType((Integer) map.get("type"))
                            .setContent((String) map.get("content"))
                            .setFrom((Integer) map.get("from")));
                }
            return lists;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

}
