/*
 * Checks the level cost against worked cases taken from the experience curve.
 */
package com.alvanix.waystonesuiplus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.alvanix.waystonesuiplus.client.util.ExperienceCostHelper;

import org.junit.jupiter.api.Test;

class ExperienceCostHelperTest {
    @Test
    void levelCostFollowsTheExperienceCurve() {
        // Level 30 starts at 1395 points and level 29 at 1288, so 1295 left stays at 29 while 1287
        // drops to 28.
        assertEquals(1, ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(30, 1395, 100));
        assertEquals(2, ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(30, 1395, 108));
        assertEquals(0, ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(30, 1395, 0));
        // Zero points at level 30 are raised to 1395, the level's start, so the cost is still one
        // level.
        assertEquals(1, ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(30, 0, 100));
        // Level 5 starts at 55 points; 100 leaves nothing, so all five levels go.
        assertEquals(5, ExperienceCostHelper.calculateDisplayedLevelCostFromExperiencePoints(5, 55, 100));
    }
}
