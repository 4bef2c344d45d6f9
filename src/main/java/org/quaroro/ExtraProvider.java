/*
 * Empty marker type; CommonHeaders casts its reflectively obtained object to it.
 */
package org.quaroro;

public interface ExtraProvider {
}
