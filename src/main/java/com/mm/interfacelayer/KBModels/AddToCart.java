/*
 * Empty serializable model with no fields; its instances carry no data.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class AddToCart implements Serializable {
}
