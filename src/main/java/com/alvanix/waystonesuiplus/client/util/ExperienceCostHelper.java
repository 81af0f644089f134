package com.alvanix.waystonesuiplus.client.util;

/**
 * A holder for the level-cost rule only; it is never instantiated.
 */
public final class ExperienceCostHelper {
    private ExperienceCostHelper() {
    }

    /**
     * Returns how many whole levels the player loses when experienceCost points are taken away.
     * totalExperience is first kept within the span of experienceLevel, since other ways of
     * gaining or spending levels leave it behind. For example, level 30 with 1395 points loses 1
     * level for 100 points and 2 levels for 108.
     */
    public static int calculateDisplayedLevelCostFromExperiencePoints(final int experienceLevel, final int totalExperience, final int experienceCost) {
        long levelStart = getPointsToReachLevel(experienceLevel);
        long currentPoints = Math.max(levelStart, Math.min(totalExperience, getPointsToReachLevel(experienceLevel + 1) - 1));
        long remainingPoints = Math.max(0L, currentPoints - experienceCost);

        int remainingLevel = 0;
        while (getPointsToReachLevel(remainingLevel + 1) <= remainingPoints) {
            remainingLevel++;
        }
        return experienceLevel - remainingLevel;
    }

    /**
     * Minecraft's experience curve: the points needed to reach the level from 0. The halves in
     * the formulas for levels from 17 always cancel out, so the result is whole.
     */
    private static long getPointsToReachLevel(final long level) {
        if (level <= 16) {
            return level * level + 6 * level;
        }
        if (level <= 31) {
            // 2.5 * L^2 - 40.5 * L + 360
            return (5 * level * level - 81 * level) / 2 + 360;
        }
        // 4.5 * L^2 - 162.5 * L + 2220
        return (9 * level * level - 325 * level) / 2 + 2220;
    }
}
