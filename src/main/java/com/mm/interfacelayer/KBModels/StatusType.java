/*
 * Lists seven status values, from Ordered to Tempered. ordinal() follows declaration order, so
 * Ordered is 0 and Transit is 2.
 */
package com.mm.interfacelayer.KBModels;

public enum StatusType {
    Ordered,
    Processing,
    Transit,
    Delivered,
    Cancelled,
    Failed,
    Tempered,
}
