package com.s20.kkwidget.kkcontact;

import java.text.Collator;
import java.util.Comparator;

/** Orders contacts by name in the order of the user's language; a missing name comes first. */
class ContactComparator implements Comparator<ContactItem> {
    private final Collator collator;

    ContactComparator(ContactsSelectActivity activity) {
        collator = Collator.getInstance(activity.getResources().getConfiguration().locale);
    }

    @Override
    public int compare(ContactItem a, ContactItem b) {
        return collator.compare(a.getName() == null ? "" : a.getName(), b.getName() == null ? "" : b.getName());
    }
}
