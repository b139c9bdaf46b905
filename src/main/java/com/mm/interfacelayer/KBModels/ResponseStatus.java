/*
 * Three fixed outcomes, Success, Fail and None, whose ordinals follow this order.
 */
package com.mm.interfacelayer.KBModels;

public enum ResponseStatus {
    Success, Fail, None
}
