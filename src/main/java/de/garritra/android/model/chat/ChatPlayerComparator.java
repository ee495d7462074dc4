/*
 * Orders chat players alphabetically by name, ignoring case; a null name throws.
 */
package de.garritra.android.model.chat;

import java.util.Comparator;

public class ChatPlayerComparator implements Comparator<ChatPlayerInfo> {
    @Override
    public int compare(ChatPlayerInfo first, ChatPlayerInfo second) {
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
