package com.s20.kkwidget.kkcontact;

import android.graphics.Bitmap;

/** One phone number of a contact, with the contact's name and photo. */
public class ContactItem {
    private String name;
    private String number;
    private Bitmap photo;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Bitmap getPhoto() {
        return photo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
