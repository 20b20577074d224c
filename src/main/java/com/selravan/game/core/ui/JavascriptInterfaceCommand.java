/*
 * Callback contract through which a handler receives the command name and the decoded JSON map.
 */
package com.selravan.game.core.ui;

import java.util.Map;

public interface JavascriptInterfaceCommand {
    void execute(String commandName, Map<String, Object> jsonData);
}
