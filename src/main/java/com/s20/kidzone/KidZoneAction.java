package com.s20.kidzone;

/** What the PIN pad runs once the right PIN is entered. */
interface KidZoneAction {
    void run();
}
