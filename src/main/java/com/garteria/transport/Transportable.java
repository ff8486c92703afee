package com.garteria.transport;

/**
 * Marks an object handed from one screen to another through TransportHelper.
 */
public interface Transportable {
}
