/*
 * Each test writes a config or data file before starting when it needs one, drives the plugin with
 * console lines and checks what is printed; a config that sets one key leaves the other settings
 * at their defaults.
 */
package ru.calbetix;

import org.junit.jupiter.api.Test;

/** The rules and error paths that the jobs rest on. */
class RulesTest extends PluginHarness {

    @Test
    void enterAndExitRefusals() throws Exception {
        start(false);
        // The console is not a player, and Steve joins without customjoin.use; Alex has that
        // permission but first gives no *, then no message at all, which shows the usage and his
        // current message.
        type("enter * пришёл", "join Steve", "as Steve exit * ушёл", "join Alex customjoin.use",
                "as Alex enter без ника", "as Alex enter", "as Alex exit");
        assertPrinted("[console] Эта команда доступна только игрокам.",
                "[to Steve] &cУ вас нет прав для этой команды. Требуется Premium!",
                "[to Alex] &cСообщение должно содержать '*' для вставки никнейма!",
                "[to Alex] &eИспользование: /enter <сообщение со * как никнейм>",
                "[to Alex] &bТекущее сообщение входа: &e%nick% &aвошёл в игру",
                "[to Alex] &bТекущее сообщение выхода: &e%nick% &cвышел из игры");
        assertNotPrinted("сохранено");
    }

    @Test
    void lengthRuleCountsNeitherPlaceholderNorColourCodes() throws Exception {
        // With a limit of 5, &a*&B12345 minus the * and the codes &a and &B leaves 12345, five
        // characters, so it is saved; *123456 leaves six and is refused.
        write("config.yml", "max-message-length: 5");
        start(false);
        type("join Steve customjoin.use", "as Steve enter &a*&B12345", "as Steve exit *123456");
        assertPrinted("[to Steve] &a✔ Сообщение входа сохранено: &f&a*&B12345",
                "[to Steve] &cСообщение слишком длинное! Максимум 5 символов (без учёта никнейма и цветовых кодов).");
        assertNotPrinted("Сообщение выхода сохранено");
    }

    @Test
    void nickModes() throws Exception {
        // Token mode puts %hexnicks_nick% in place of the name even without PlaceholderAPI; after
        // the restart, plain mode uses Alex's name even though PlaceholderAPI is listed.
        write("config.yml", "nick-mode: token");
        start(false);
        type("join Steve customjoin.use", "as Steve exit * ушёл", "quit Steve", "stop");
        write("config.yml", "nick-mode: plain");
        start(true);
        type("join Alex");
        assertPrinted("[broadcast] &e%hexnicks_nick% &aвошёл в игру", "[broadcast] %hexnicks_nick% ушёл",
                "[broadcast] &eAlex &aвошёл в игру");
    }

    @Test
    void onlyColourCodesAfterAmpersandBecomeColours() throws Exception {
        // The first & has no colour code after it and stays, &c colours the name, and &z and the
        // lone & stay as text; the broadcast writes the colour back as &c.
        write("config.yml", "messages:", "  default-join: '&&c%player% &z &'");
        start(false);
        type("join Steve");
        assertPrinted("[broadcast] &&cSteve &z &");
    }

    @Test
    void vanillaMessagesStayWhenNotCancelled() throws Exception {
        write("config.yml", "cancel-vanilla-messages: false");
        start(false);
        type("join Steve", "quit Steve");
        assertPrinted("[broadcast] &eSteve joined the game", "[broadcast] &eSteve &aвошёл в игру",
                "[broadcast] &eSteve left the game", "[broadcast] &eSteve &cвышел из игры");
    }

    @Test
    void playerWhoLeavesBeforeDelayGetsNeitherMessage() throws Exception {
        start(false);
        server.line("join Steve");
        // Steve leaves at tick 20, before the join message is due at 40; typing the quit ticks on
        // to 60, past the due tick, yet nothing is broadcast.
        server.tick(20);
        type("quit Steve");
        assertNotPrinted("[broadcast]");
    }

    @Test
    void storedMessageIgnoredWithoutPermission() throws Exception {
        start(false);
        // Steve rejoins without customjoin.use: his saved message stays in the data, but the
        // broadcast must not use it.
        type("join Steve customjoin.use", "as Steve enter * пришёл", "quit Steve", "join Steve", "cjoin info Steve");
        assertPrinted("[console] &eСообщение входа: &f%player% пришёл", "[console] &eПремиум (customjoin.use): &c✗ Нет");
        assertNotPrinted("Steve пришёл");
    }

    @Test
    void playerDataSkipsBadKeysAndNullValues() throws Exception {
        // The quoted 'null' is a string, yet it must count as no message; the bad key only gets a
        // warning, and the quit value is shown as stored.
        write("playerdata.yml", "players:", "  not-a-uuid:", "    join: '* пришёл'",
                "  " + STEVE + ":", "    join: 'null'", "    quit: '* ушёл'");
        start(false);
        type("cjoin info Steve");
        assertPrinted("[CustomJoin] WARNING: Некорректный UUID в playerdata.yml: not-a-uuid",
                "[console] &eСообщение входа: &f(стандартное)", "[console] &eСообщение выхода: &f* ушёл");
    }

    @Test
    void cjoinUsageAndUnknownSubcommand() throws Exception {
        start(false);
        type("cjoin reset", "cjoin info", "cjoin nonsense");
        assertPrinted("[console] &cИспользование: /cjoin reset <игрок>", "[console] &cИспользование: /cjoin info <игрок>",
                "[console] &6=== CustomJoin Admin ===");
    }
}
