/*
 * Sorts the recipients of one message into two growing lists, those it can go to and those
 * rejected. Adds append without checking for duplicates, and the getters return the live lists,
 * not copies.
 */
package com.belvefen.kduck.module.message.sender;

import com.belvefen.kduck.module.user.service.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 有效接收人与无效接收人
 */
public class ValidReceiver {

    /**
     * Accumulates in call order; whoever holds the list from getReceivers sees later additions.
     */
    private final List<User> receivers = new ArrayList<>();

    private final List<User> invalidUsers = new ArrayList<>();

    public void addReceiver(User user) {
        receivers.add(user);
    }

    public void addInvalidUser(User user) {
        invalidUsers.add(user);
    }

    public List<User> getReceivers() {
        return receivers;
    }

    public List<User> getInvalidUsers() {
        return invalidUsers;
    }
}
