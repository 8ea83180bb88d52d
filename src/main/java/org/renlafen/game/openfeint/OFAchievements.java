/*
 * Achievement identifier strings kept as public static fields. UNLOCKED_WORLD_ACH collects four of
 * them in an array, while the rest stand alone under their own names.
 */
package org.renlafen.game.openfeint;

public class OFAchievements {
    
    public static String[] UNLOCKED_WORLD_ACH = 
        new String[] {
            "857152",
            "857182",
            "900812",
            "901282"
        };

    public static String TIME_BENDER = "847772";
    public static String PERFECT = "847932";
    
    public static String APPRENTICE = "847962";
    public static String MASTER = "847982";
    public static String GURU = "848002";
    
    public static String SLOW_RIDER = "857092";
    public static String SUNDAY_FLYER = "857112";
}
