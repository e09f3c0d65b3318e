/*
 * Tells a purchase apart from a restore; toString gives the lower-case label.
 */
package com.zalnenia.payment;

public enum PurchaseType {
    Purchase("purchase"),
    Restore("restore");

    private String label;

    PurchaseType(String name) {
        this.label = name;
    }

    @Override
    public final String toString() {
        return label;
    }
}
