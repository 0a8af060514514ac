/*
 * Maps coupon responses into Message objects: getCouponData reads the array at data.coupons and
 * getData the one at data.data, copying each entry map into fields through chained setters. Unlike
 * most response classes here it extends Jackson directly, so it has no code or success check of
 * its own. Both readers return null rather than an empty list when the array is absent or empty,
 * or when an entry cannot be cast.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import com.cytelix.game.jackson.Jackson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JsonDiscount extends Jackson {

    /**
     * Holds one coupon; setters return this so one expression fills it, and every field keeps
     * Java's default of 0 or null until set.
     */
    public static class Message {

        private String couponName;
        private int id;
        private int couponType;
        private String endTime;
        private String gameName;
        private int status;
        private int couponFee;
        private int discountValue;
        private int feeLimit;
        /**
         * Kept as the raw integer from the response, not turned into a boolean.
         */
        private int isCouponActived;
        private int offValue;
        private String startTime;

        public int getCouponFee() {
            return couponFee;
        }

        public String getCouponName() {
            return couponName;
        }

        public int getCouponType() {
            return couponType;
        }

        public int getDiscountValue() {
            return discountValue;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getFeeLimit() {
            return feeLimit;
        }

        public String getGameName() {
            return gameName;
        }

        public int getId() {
            return id;
        }

        public int getIsCouponActived() {
            return isCouponActived;
        }

        public int getOffValue() {
            return offValue;
        }

        public String getStartTime() {
            return startTime;
        }

        public int getStatus() {
            return status;
        }

        public Message setCouponFee(int couponFee) {
            this.couponFee = couponFee;
            return this;
        }

        public Message setCouponName(String couponName) {
            this.couponName = couponName;
            return this;
        }

        public Message setCouponType(int couponType) {
            this.couponType = couponType;
            return this;
        }

        public Message setDiscountValue(int discountValue) {
            this.discountValue = discountValue;
            return this;
        }

        public Message setEndTime(String endTime) {
            this.endTime = endTime;
            return this;
        }

        public Message setFeeLimit(int feeLimit) {
            this.feeLimit = feeLimit;
            return this;
        }

        public Message setGameName(String gameName) {
            this.gameName = gameName;
            return this;
        }

        public Message setId(int id) {
            this.id = id;
            return this;
        }

        public Message setIsCouponActived(int isCouponActived) {
            this.isCouponActived = isCouponActived;
            return this;
        }

        public Message setOffValue(int offValue) {
            this.offValue = offValue;
            return this;
        }

        public Message setStartTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Message setStatus(int status) {
            this.status = status;
            return this;
        }
    }

    /**
     * Builds one Message per data.coupons entry, filling all twelve fields.
     */
    public List<Message> getCouponData() {
        List<Message> lists = new ArrayList<>();
        try {
            // Whether get gives back the empty default list or null, the result is null: size() is
            // 0 in one case and throws in the other, which the catch turns into null.
            List<Map> list = get(new ArrayList<Map>(), "data","coupons");
            if (list.size() > 0) {
                for (Map map : list) {
                    // Each int field is unboxed from an Integer cast, so a missing key or a value
                    // that is not an Integer throws and discards the whole list, not just that
                    // entry.
                    lists.add(new Message()
                            .setCouponName((String) map.get("couponName"))
                            .setDiscountValue((Integer) map.get("discountValue"))
                            .setFeeLimit((Integer) map.get("feeLimit"))
                            .setIsCouponActived((Integer) map.get("isCouponActived"))
                            .setId((Integer) map.get("id"))
                            .setEndTime((String) map.get("endTime"))
                            .setGameName((String) map.get("gameName"))
                            .setStartTime((String) map.get("startTime"))
                            .setStatus((Integer) map.get("status"))
                            .setCouponFee((Integer) map.get("couponFee"))
                            .setCouponType((Integer) map.get("couponType"))
                            .setOffValue((Integer) map.get("offValue"))
                    );
                }
                // Reached only after at least one entry was read, so a returned list is never
                // empty.
                return lists;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Shared exit for an empty array and for any exception, which is printed first.
        return null;
    }


    /**
     * Parses data.data with the same null-on-empty and null-on-bad-entry rules. It fills fewer
     * fields than getCouponData: id, couponFee and isCouponActived stay 0.
     */
    public List<Message> getData() {
        List<Message> lists = new ArrayList<>();
        try {
            List<Map> list = get(new ArrayList<Map>(), "data","data");
            if (list.size() > 0) {
                for (Map map : list) {
                    // couponType is cast like the other int fields here, so a missing couponType
                    // also voids the list.
                    lists.add(new Message()
                            .setCouponName((String) map.get("couponName"))
                            .setDiscountValue((Integer) map.get("discountValue"))
                            .setFeeLimit((Integer) map.get("feeLimit"))
                            .setEndTime((String) map.get("endTime"))
                            .setGameName((String) map.get("gameName"))
                            .setStartTime((String) map.get("startTime"))
                            .setStatus((Integer) map.get("status"))
                            .setOffValue((Integer) map.get("offValue"))
                            .setCouponType((Integer) map.get("couponType"))
                    );
                }
                return lists;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }


}
