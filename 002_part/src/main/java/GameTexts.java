/**
 * Shared text tables that any implementing class can use directly: five two-line stage titles and
 * three mode descriptions, with '\n' marking each line break.
 */
interface GameTexts {
  String[] stageTitles = {"Protect the\nPresents!",
                            "Protect the\nMince Pies!",
                            "Protect the\nTeddy Bears!",
                            "Protect the\nCarrots!",
                            "Protect the\nCandy Canes!"};

    /**
     * The entries are in the same order as the Level, Arcade and Timed mode items of the main
     * menu, as their texts show.
     */
    String[] modeDescriptions = {"-5 stages split into 5 levels\n-each level adds 5 more thieves\n-game over when the object counter hits zero",
                                   "-play continuously\n through progressively\n harder levels\n-level up every\n1000 pts\n-protect 10 objects\n per level\n-game over when the\n object counter hits zero",
                                   "-fast-paced gameplay\n played against the\n clock\n-each new level lasts 30 seconds longer\n than the last\n-infinite number\n of objects\n-each object stolen\n penalizes your score"};
}
