/*
 * Enum of payment methods whose constants carry no data.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public enum PaymentType implements Serializable {
    Card, CashOnDelivery, NetBanking, FullWallet, Other;

    PaymentType()
    {

    }

}
