package app.random

import kotlin.random.Random

/**
 * Random step lengths for the timed part of a restore's progress, so the bar does not move in
 * even ticks.
 */
class RandomDelay(private val random: Random) {

    fun nextMillis(): Long = random.nextLong(MIN_STEP_MS, MAX_STEP_MS)

    companion object {
        private const val MIN_STEP_MS = 300L
        private const val MAX_STEP_MS = 1_200L

        val generator = RandomDelay(Random.Default)
    }
}
