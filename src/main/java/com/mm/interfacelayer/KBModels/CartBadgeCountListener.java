/*
 * Callback interface with a single no-argument method, onCartBadgeClick, for reacting to a tap on
 * a cart badge.
 */
package com.mm.interfacelayer.KBModels;

public interface CartBadgeCountListener {
    void onCartBadgeClick();
}
