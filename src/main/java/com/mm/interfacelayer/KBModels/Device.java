/*
 * Records a device's identity string and which Type it came from. Source is Andriod until
 * setSource is called.
 */
package com.mm.interfacelayer.KBModels;

import java.io.Serializable;

public class Device implements Serializable {
    private String Identity = "";
    private Type Source = Type.Andriod;

    public String getIdentity() {
        return Identity;
    }

    public Type getSource() {
        return Source;
    }

    public void setIdentity(String identity) {
        Identity = identity;
    }

    public void setSource(Type source) {
        Source = source;
    }

    /**
     * Nested in Device, so outside code names it Device.Type. Its declaration order sets each
     * constant's ordinal.
     */
    public enum Type
    {
        Web,
        Andriod,
        IOS,
    }

}
