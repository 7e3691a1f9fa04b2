/*
 * Holds one key and its value as text, both public, mutable and unchecked.
 */
package com.sydatro.forestrygis.entity;

public class StringPair {
    public String key;
    public String value;
}
