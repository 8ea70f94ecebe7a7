/*
 * Holder for one chat message's id, sender, time and text, each starting as empty.
 */
package com.prinolix.robinhoodarmy.adapter;

public class ChatMsg {
    public String id = "";
    public String sender = "";
    public String datetime = "";
    public String message = "";
}
