/*
 * Groups static int payment-mode codes from 0 to 11, plus UpiPaymentEnabled, which has no initial
 * value.
 */
package com.mm.ccavenue_sdk;

import java.io.Serializable;

public class PaymentMode implements Serializable
{
    public static int OPTCRDC=1, OPTDBCRD=2, OPTEMI=3, OPTIVRS=4, OPTMOBP=5, OPTNBK=6, UPI1=7, UPI2=8, OPTUPI=9, UPI3=10, UPI4=11, COD=0, UpiPaymentEnabled;
}
