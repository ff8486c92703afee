package com.mirezo.action;

/**
 * Marks a class whose members are read by name (JSON beans, reflection): keep it as it is.
 */
public interface Keepable {
}
