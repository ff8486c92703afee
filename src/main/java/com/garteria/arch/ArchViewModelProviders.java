/*
 * Each call to of returns a new provider with its own empty store.
 */
package com.garteria.arch;

public class ArchViewModelProviders {

    public static ArchViewModelProvider of() {
        return new ArchViewModelProvider();
    }
}
