/*
 * The sticker pack being bought: its store item id, the app-store SKU and the carrier-billing
 * content id ("" when the pack cannot be bought by carrier billing).
 */
package com.zalnenia.payment.model;

public final class StickerPack {
    public String itemId;
    public String productId;
    public String bangoContentId = "";
}
