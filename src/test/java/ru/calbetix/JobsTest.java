/*
 * Drives the plugin end to end: each test starts the server, types console lines that join and
 * quit players and run commands or completions, then checks the printed lines and the YAML files
 * in the data folder. Each test has its own temporary folder, and the restart tests call start
 * twice on it, so only saved data carries across.
 */
package ru.calbetix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/** One test a job of shared/JOBS.md, J1 to J13. */
class JobsTest extends PluginHarness {

    @Test
    void startWritesDefaultConfigAndLogs() throws Exception {
        start(false);
        // This is the same class loader that saveDefaultConfig copies from, so the first start
        // must write the bundled file out byte for byte.
        try (InputStream jar = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            assertEquals(new String(jar.readAllBytes(), StandardCharsets.UTF_8), read("config.yml"));
        }
        assertPrinted("[CustomJoin] INFO: CustomJoin успешно запущен!");
    }

    @Test
    void joinBroadcastsDefaultMessageAfterDelay() throws Exception {
        start(false);
        server.line("join Steve");
        // The join message is due at tick 40: after 39 ticks nothing has run, and one more tick
        // runs it.
        server.tick(39);
        assertNotPrinted("[broadcast]");
        server.tick(1);
        assertPrinted("[broadcast] &eSteve &aвошёл в игру");
    }

    @Test
    void quitBroadcastsDefaultMessage() throws Exception {
        start(false);
        type("join Steve", "quit Steve");
        assertNotPrinted("left the game");
        assertPrinted("[broadcast] &eSteve &cвышел из игры");
    }

    @Test
    void enterStoresJoinMessageUsedOnNextJoin() throws Exception {
        start(false);
        // The words after the name are that player's permissions; the second join shows the saved
        // message being read back, with * replaced by the name.
        type("join Steve customjoin.use", "as Steve enter ваш &6лорд * зашел", "quit Steve", "join Steve customjoin.use");
        assertPrinted("[to Steve] &a✔ Сообщение входа сохранено: &fваш &6лорд * зашел",
                "[broadcast] ваш &6лорд Steve зашел");
        // The * is stored as %player%; this value starts with a letter, so SnakeYAML leaves it
        // unquoted.
        assertTrue(read("playerdata.yml").contains("join: ваш &6лорд %player% зашел"));
    }

    @Test
    void exitStoresQuitMessageUsedOnQuit() throws Exception {
        start(false);
        type("join Steve customjoin.use", "as Steve exit * ушёл", "quit Steve");
        assertPrinted("[to Steve] &a✔ Сообщение выхода сохранено: &f* ушёл", "[broadcast] Steve ушёл");
        // SnakeYAML single-quotes a value that starts with %, so the expected line depends on the
        // message's first character.
        assertTrue(read("playerdata.yml").contains("quit: '%player% ушёл'"));
    }

    @Test
    void reloadRereadsConfigAndPlayerData() throws Exception {
        start(false);
        // Both files change while the plugin is running, and reload must read them again; Steve's
        // entry is keyed by his offline UUID even though he never joined.
        write("config.yml", "messages:", "  default-join: '&bПривет, %nick%'");
        write("playerdata.yml", "players:", "  " + STEVE + ":", "    quit: '%player% ушёл'");
        type("cjoin reload", "join Alex", "cjoin info Steve");
        assertPrinted("[console] &a✔ CustomJoin перезагружен.", "[broadcast] &bПривет, Alex",
                "[console] &eСообщение выхода: &f%player% ушёл");
    }

    @Test
    void resetRemovesBothMessagesOfOfflinePlayer() throws Exception {
        start(false);
        // Steve has quit, so reset works on an offline player and must drop his UUID key from the
        // file.
        type("join Steve customjoin.use", "as Steve enter * пришёл", "as Steve exit * ушёл", "quit Steve", "cjoin reset Steve", "cjoin info Steve");
        assertPrinted("[console] &a✔ Кастомные сообщения игрока Steve сброшены.",
                "[console] &eСообщение входа: &f(стандартное)", "[console] &eСообщение выхода: &f(стандартное)");
        assertFalse(read("playerdata.yml").contains(STEVE));
    }

    @Test
    void infoShowsStoredMessagesAndPermissionOfOnlinePlayer() throws Exception {
        start(false);
        type("join Steve customjoin.use", "as Steve enter * пришёл", "cjoin info Steve", "cjoin info Alex");
        assertPrinted("[console] &6=== CustomJoin Info: Steve ===", "[console] &eСообщение входа: &f%player% пришёл",
                "[console] &eПремиум (customjoin.use): &a✔ Да", "[console] &7(Игрок оффлайн — статус прав недоступен)");
    }

    @Test
    void cjoinShowsHelpOnlyToAdmins() throws Exception {
        start(false);
        type("cjoin", "join Steve", "as Steve cjoin reload");
        assertPrinted("[console] &6=== CustomJoin Admin ===", "[console] &e/cjoin info <игрок>&7 — показать настройки игрока",
                "[to Steve] &cНет прав!");
    }

    @Test
    void cjoinCompletesSubcommandsAndOnlineNames() throws Exception {
        start(false);
        // A trailing space asks for the next, empty word; Steve has no permissions, so his list is
        // empty and prints as the bare prefix.
        type("join Steve", "tab console cjoin ", "tab console cjoin info ", "tab Steve cjoin ");
        assertPrinted("[tab] reload, reset, info", "[tab] Steve", "[tab] ");
    }

    @Test
    void customMessagesSurviveRestart() throws Exception {
        start(false);
        type("join Steve customjoin.use", "as Steve enter * пришёл", "stop");
        // This is a fresh server on the same folder, so only the saved file can bring the message
        // back.
        start(false);
        type("join Steve customjoin.use");
        assertPrinted("[broadcast] Steve пришёл");
    }

    @Test
    void placeholderApiResolvesEveryMessageAndAutoModeUsesToken() throws Exception {
        // %nick% becomes the %hexnicks_nick% token; the PlaceholderAPI stub fills only
        // %player_name% and leaves the token as it is.
        write("config.yml", "messages:", "  default-join: '%nick% %player_name%'");
        start(true);
        type("join Steve");
        assertPrinted("[broadcast] %hexnicks_nick% Steve");
    }

    @Test
    void stopSavesDataAndLogs() throws Exception {
        start(false);
        type("join Steve customjoin.use", "as Steve enter * пришёл");
        // The file is deleted first, so the assertion proves that stop writes the data itself.
        dataFile("playerdata.yml").delete();
        server.line("stop");
        assertPrinted("[CustomJoin] INFO: CustomJoin выключен.");
        assertTrue(read("playerdata.yml").contains("join: '%player% пришёл'"));
    }
}
