/*
 * Declares three terminal priority levels in the order LOW, DEFAULT, HIGH.
 */
package com.dalmedor.smartcard.terminal;

public enum TerminalManager$Priority {
    LOW,
    DEFAULT,
    HIGH
}
