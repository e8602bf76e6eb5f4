package unnamed;

public final class LevelConfig {
    public int phase = 0;
    public int spawnRate = 4;
    public int tickRate = 5700;
    public int lineCount = 2;
    public int targetRate = 5700;

    /**
     * Level 2 gives spawnRate 5, tickRate (600 - 60) * 10 = 5400 and lineCount 4 - 1 = 3. phase
     * always ends at 0.
     */
    public final void applyLevel(int __level) {
        this.phase = 0;
        if (__level == 1) {
            this.phase = 0;
        }

        this.spawnRate = 7 - __level;
        this.tickRate = (600 - __level * 30) * 10;
        this.lineCount = 4 - __level / 2;
        this.targetRate = this.tickRate;
    }
}
