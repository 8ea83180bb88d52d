/*
 * Leaderboard identifier strings. WORLD_LB holds five in an array, XP_LB is a single one, and both
 * references are final.
 */
package org.renlafen.game.openfeint;

public class OFLeaderboards {
    public static final String[] WORLD_LB = new String[] {"659496",
                                                          "659506",
                                                          "659516",
                                                          "659526",
                                                          "693856"
                                                         };
    
    public static final String XP_LB = "666356";

}
