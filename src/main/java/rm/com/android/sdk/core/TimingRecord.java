/*
 * A mutable holder of nine double values for one placement, filled one slot at a time by
 * TimingStore.setSlotValue and read back through the getters. The fields are package-private and
 * start at 0.0, so an unset slot reads as zero; loadAd writes the request's start time in
 * milliseconds to SLOT_0.
 */
package rm.com.android.sdk.core;

public class TimingRecord {
    double slot0;
    double slot1;
    double slot2;
    double slot3;
    double slot4;
    double slot5;
    double slot6;
    double slot7;

    public double getSlot8() {
        return slot8;
    }

    double slot8;

    public void setSlot0(double slot0) {
        this.slot0 = slot0;
    }

    public double getSlot0() {
        return slot0;
    }

    public void setSlot1(double slot1) {
        this.slot1 = slot1;
    }

    public double getSlot1() {
        return slot1;
    }

    public void setSlot2(double slot2) {
        this.slot2 = slot2;
    }

    public double getSlot2() {
        return slot2;
    }

    public void setSlot3(double slot3) {
        this.slot3 = slot3;
    }

    public double getSlot3() {
        return slot3;
    }

    public void setSlot4(double slot4) {
        this.slot4 = slot4;
    }

    public double getSlot4() {
        return slot4;
    }

    public void setSlot5(double slot5) {
        this.slot5 = slot5;
    }

    public double getSlot5() {
        return slot5;
    }

    public void setSlot6(double slot6) {
        this.slot6 = slot6;
    }

    public double getSlot6() {
        return slot6;
    }

    public void setSlot7(double slot7) {
        this.slot7 = slot7;
    }

    public double getSlot7() {
        return slot7;
    }
    
    
}
