/*
 * Declares two string callbacks through which a listener receives instructions and a chosen
 * action.
 */
package com.mm.ccavenue_sdk;

public interface Communicator {

    void respond(String instructions);

    void actionSelected(String action);

}
