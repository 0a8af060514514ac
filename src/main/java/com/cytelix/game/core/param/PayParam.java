/*
 * Adds order and product keys on top of RoleParam's role keys and stores them in the same SDKParam
 * map through put. Setters return this, so an order can be built in one chain. Getters read values
 * back through text(), or through get() for the count.
 */
package com.cytelix.game.core.param;

/**
 * A purchase: the game's order and product, with the role fields of RoleParam. The amount is
 * yuan text such as "6.00".
 */
public class PayParam extends RoleParam {
    /**
     * The stored key is "cpOid", not the constant's name, and readers of the map see only the key
     * string.
     */
    public static final String ORDER_ID = "cpOid";
    public static final String PRODUCT_ID = "productId";
    public static final String PRODUCT_NAME = "productName";
    public static final String PRODUCT_DESCRIPTION = "productDescription";
    public static final String PRODUCT_AMOUNT = "productAmount";
    public static final String BUY_COUNT = "buyCount";
    public static final String NOTIFY_URL = "cpNotifyUrl";
    public static final String EXTENSION = "cpExtension";

    public PayParam setOrderId(String value) {
        put(ORDER_ID, value);
        return this;
    }

    public PayParam setProductId(String value) {
        put(PRODUCT_ID, value);
        return this;
    }

    public PayParam setProductName(String value) {
        put(PRODUCT_NAME, value);
        return this;
    }

    public PayParam setProductDescription(String value) {
        put(PRODUCT_DESCRIPTION, value);
        return this;
    }

    public PayParam setProductAmount(String value) {
        put(PRODUCT_AMOUNT, value);
        return this;
    }

    /**
     * The count is stored as an int, while the other fields here are text.
     */
    public PayParam setBuyCount(int value) {
        put(BUY_COUNT, value);
        return this;
    }

    public PayParam setNotifyUrl(String value) {
        put(NOTIFY_URL, value);
        return this;
    }

    public PayParam setExtension(String value) {
        put(EXTENSION, value);
        return this;
    }

    public String getProductId() {
        return text(PRODUCT_ID);
    }

    public String getProductName() {
        return text(PRODUCT_NAME);
    }

    public String getProductAmount() {
        return text(PRODUCT_AMOUNT);
    }

    /**
     * Values copied in through toMap() arrive as text; a missing count is 1.
     */
    public int getBuyCount() {
        Object value = get(BUY_COUNT);
        // A stored 3 and a copied "3" both give 3. Text that isn't a whole number, such as "2.0",
        // makes parseInt throw NumberFormatException.
        return value == null ? 1 : Integer.parseInt(value.toString());
    }
}
