/*
 * Plain holder for one chat line: its text, sender and time, and a left flag that makes
 * ChatArrayAdapter pick the left or right row layout.
 */
package com.prinolix.robinhoodarmy.adapter;

public class ChatMessage {
    public boolean left;
    public String message;
    public String sender;
    public String datetime;

    public ChatMessage(boolean left, String message, String sender, String datetime) {
        super();
        this.left = left;
        this.message = message;
        this.sender = sender;
        this.datetime = datetime;
    }
}
