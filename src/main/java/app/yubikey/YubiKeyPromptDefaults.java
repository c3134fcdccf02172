/*
 * Declares an empty final subclass of PromptAction with no added members.
 */
package app.yubikey;

import app.prompt.PromptAction;

public final class YubiKeyPromptDefaults extends PromptAction {}
