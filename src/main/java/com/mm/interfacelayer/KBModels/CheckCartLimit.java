package com.mm.interfacelayer.KBModels;

/**
 * OBJECT_NULL is kept apart from ZERO so that a missing cart is not read as a cart whose limit is
 * zero.
 */
public enum CheckCartLimit {
    ZERO,  //cart limit zero
    NOT_ZERO,  //cart limit not zero
    OBJECT_NULL,  //when cart object is null
    NONE
}
