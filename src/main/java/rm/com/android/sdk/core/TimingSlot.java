/*
 * Selects which TimingRecord field TimingStore.recordTiming writes.
 */
package rm.com.android.sdk.core;

public enum TimingSlot {
    SLOT_0,
    SLOT_1,    
    SLOT_2,
    SLOT_3,
    SLOT_4,
    SLOT_5,
    SLOT_6,
    SLOT_7,
    SLOT_8,
}
