/*
 * Smoke test that a server starts with the mod, answers /sporetweaks status, and writes the config
 * file back in full.
 */
package com.example.sporetweaks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void startLoadsTheModAndAnswersStatus(@TempDir Path dir) throws Exception {
        try (Console c = new Console(dir, "[gate]\nprotoEntity = \"spore:no_such_mob\"\n")) {
            assertEquals("Proto gate: CLOSED, waiting for the trigger mob to die.", c.run("/sporetweaks status"));
            // An unknown protoEntity id does not stop the start; it is only logged.
            assertTrue(c.log().contains("Entity ID 'spore:no_such_mob' does not exist in the registry"));
        }
        // The file is written back with every key and its default.
        assertTrue(Files.readString(dir.resolve("config/sporetweaks-common.toml")).contains("delaySeconds = 300"));
    }
}
