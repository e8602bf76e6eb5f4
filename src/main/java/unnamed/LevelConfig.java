/*
 * Per-level game settings; applyLevel derives hints, starting time and shuffles from the level
 * number and keeps the time limit equal to the starting time.
 */
package unnamed;

public final class LevelConfig {
    public int score = 0;
    public int hintsLeft = 4;
    public int timeLeft = 5700;
    public int shufflesLeft = 2;
    public int timeLimit = 5700;

    /**
     * Level 2 gives hintsLeft 5, timeLeft (600 - 60) * 10 = 5400 and shufflesLeft 4 - 1 = 3.
     * score always ends at 0.
     */
    public final void applyLevel(int level) {
        this.score = 0;
        if (level == 1) {
            this.score = 0;
        }

        this.hintsLeft = 7 - level;
        this.timeLeft = (600 - level * 30) * 10;
        // Integer division: level 1 keeps 4 shuffles, level 3 gives 3 and level 4 gives 2.
        this.shufflesLeft = 4 - level / 2;
        this.timeLimit = this.timeLeft;
    }
}
