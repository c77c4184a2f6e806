/*
 * Keeps timing records per ad type and placement id, with one static HashMap per type mapping a
 * placement id to a TimingRecord. recordTiming creates a record on the first write for a pair,
 * then updates one slot of the stored object and keeps the values already in the other slots.
 * getStats returns that same object, or null when nothing was recorded. The maps live for the
 * whole process and every caller shares them.
 */
package rm.com.android.sdk.core;

import java.util.HashMap;

import rm.com.android.sdk.AdLoader.AdType;

public class TimingStore {

    /**
     * Standard and custom native ads both go to nativeStats, because the key holds only the
     * placement id.
     */
    private static HashMap<String,TimingRecord> bannerStats = new HashMap<>();
    private static HashMap<String,TimingRecord> nativeStats = new HashMap<>();
    private static HashMap<String,TimingRecord> rewardedStats = new HashMap<>();
    private static HashMap<String,TimingRecord> interstitialStats = new HashMap<>();
    private static HashMap<String,TimingRecord> linkStats = new HashMap<>();

    /**
     * Returns the live record, so a caller's changes show up in the store; a null adType throws in
     * the switch, and any type without a case gets null.
     */
    public static TimingRecord getStats(AdType adType, String placementId){
        switch (adType){
            case NATIVE:
                if (nativeStats.containsKey(placementId)) {
                    return nativeStats.get(placementId);
                }
                return null;

            case BANNER:
                if (bannerStats.containsKey(placementId)) {
                    return bannerStats.get(placementId);
                }
                return null;

            case LINK:
                if (linkStats.containsKey(placementId)) {
                    return linkStats.get(placementId);
                }
                return null;

            case INTERSTITIAL:
                if (interstitialStats.containsKey(placementId)) {
                    return interstitialStats.get(placementId);
                }
                return null;

            case REWARDED_VIDEO:
                if (rewardedStats.containsKey(placementId)) {
                    return rewardedStats.get(placementId);
                }
                return null;

        }
        return null;
    }

    /**
     * Changes the given record in place and returns that same object, which is why callers may
     * ignore the result.
     */
    private static TimingRecord setSlotValue(TimingSlot slot, TimingRecord record, double value){

        switch (slot){
            case SLOT_0:
                record.setSlot0(value);
                break;
            case SLOT_1:
                record.setSlot1(value);
                break;
            case SLOT_2:
                record.setSlot2(value);
                break;
            case SLOT_3:
                record.setSlot3(value);
                break;
            case SLOT_4:
                record.setSlot4(value);
                break;
            case SLOT_5:
                record.setSlot5(value);
                break;
            case SLOT_6:
                record.setSlot6(value);
                break;
            case SLOT_7:
                record.setSlot7(value);
                break;
        }
        return record;
    }

    /**
     * Values arrive as double; loadAd passes System.currentTimeMillis, which a double holds
     * exactly because it is far below 2 to the 53rd.
     */
    public static void recordTiming(AdType adType, String placementId, TimingSlot slot, double value){
        TimingRecord record;
        switch (adType){
            case NATIVE:
                if (nativeStats.containsKey(placementId)) {
                    record  = nativeStats.get(placementId);
                    record = setSlotValue(slot, record, value);
                    nativeStats.remove(placementId);
                }
                else{
                    // A fresh record has every slot at 0.0 except the one set here.
                    record = new TimingRecord();
                    record = setSlotValue(slot, record, value);
                }
                nativeStats.put(placementId, record);
                return;

            // Example for BANNER and "p": writing SLOT_0 = 1000 finds no entry and stores a new
            // record with slot0 at 1000 and zeros elsewhere. Writing SLOT_1 = 1500 then finds that
            // record and sets slot1, and the map still holds one record with both values.
            case BANNER:
                if (bannerStats.containsKey(placementId)) {
                    record  = bannerStats.get(placementId);
                    setSlotValue(slot, record, value);
                    // Removing the record and putting the same object back leaves the map with
                    // that single record under placementId; its values were already changed in
                    // place above.
                    bannerStats.remove(placementId);
                }
                else{
                    record = new TimingRecord();
                    setSlotValue(slot, record, value);
                }
                bannerStats.put(placementId, record);
                return;

            case LINK:
                if (linkStats.containsKey(placementId)) {
                    record  = linkStats.get(placementId);
                    setSlotValue(slot, record, value);
                    linkStats.remove(placementId);
                }
                else{
                    record = new TimingRecord();
                    setSlotValue(slot, record, value);
                }
                linkStats.put(placementId, record);
                return;

            case INTERSTITIAL:
                if (interstitialStats.containsKey(placementId)) {
                    record  = interstitialStats.get(placementId);
                    setSlotValue(slot, record, value);
                    interstitialStats.remove(placementId);
                }
                else{
                    record = new TimingRecord();
                    setSlotValue(slot, record, value);
                }
                interstitialStats.put(placementId, record);
                return;

            case REWARDED_VIDEO:
                if (rewardedStats.containsKey(placementId)) {
                    record  = rewardedStats.get(placementId);
                    setSlotValue(slot, record, value);
                    rewardedStats.remove(placementId);
                }
                else{
                    record = new TimingRecord();
                    setSlotValue(slot, record, value);
                }
                rewardedStats.put(placementId, record);
                return;
                
                
        }
    }




}
